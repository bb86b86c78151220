/*
 * Marks and finds the selected payment channel by setting or scanning each channel's selected
 * flag.
 */
package pay.channel

import com.cytavel.overseas.allpay.common.model.response.PayChannel

object PayChannelSelector {
    /**
     * 选中默认的支付渠道
     */
    fun selectDefaultChannel(channelList: List<PayChannel>) {
        for (channel in channelList) {
            // Marks only the first channel whose code is not B000 and leaves the others unchanged;
            // a list with only B000 entries marks nothing.
            if (channel.channelCode != "B000") {
                channel.selected = true
                break
            }
        }
    }

    /**
     * 查找选中的支付渠道
     */
    fun findSelectedChannel(list: List<PayChannel>?): PayChannel? {
        if (list != null) {
            for (channel in list) {
                if (channel.selected) {
                    return channel
                }
            }
        }
        return null
    }
}
