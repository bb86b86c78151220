/*
 * Request model for fetching pay channels, filtered by scene, location codes and voucher numbers.
 */
package com.cytavel.overseas.allpay.common.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("com.alphapay.blue.getPayChannel")
class GetPayChannelAction : BasePayAction() {
    var scene : String?= null
    var cityCode : String?= null
    var adCode : String?= null
    var voucherNos: List<String>?= null
}
