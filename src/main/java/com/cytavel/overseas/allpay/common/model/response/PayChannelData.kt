/*
 * The channel list defaults to empty, never null, while amount and tip are nullable.
 */
package com.cytavel.overseas.allpay.common.model.response

class PayChannelData {
    var channelList: List<PayChannel> = emptyList()
    var realAmount: String? = null
    var moreChannelTip: String? = null
}
