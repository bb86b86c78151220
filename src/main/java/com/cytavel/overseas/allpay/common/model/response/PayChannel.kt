/*
 * One payment channel entry, mostly nullable; selected is the only field with a non-null default.
 */
package com.cytavel.overseas.allpay.common.model.response

class PayChannel {
    var channelCode: String? = null
    var payChannel: String? = null
    var clientKey: String? = null
    var balance: String? = null
    var iconUrl: String? = null
    var cardInfoList: List<CardInfo>? = null
    var cardTypes: List<String>? = null
    var checkFold: String? = null
    var number: Int? = null
    /**
     * Starts false for every channel.
     */
    var selected: Boolean = false
    var balanceIsEnough: Boolean? = null
}
