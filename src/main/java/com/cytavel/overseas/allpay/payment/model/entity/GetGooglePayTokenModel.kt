/*
 * Input for requesting a Google Pay token: channel, brand and supported card organizations.
 */
package com.cytavel.overseas.allpay.payment.model.entity

internal class GetGooglePayTokenModel {
    var channel: String = ""
    var brand: String? = null
    var supportCardOrgs: List<String>? = null
}
