/*
 * Browser attributes sent with a card binding, each held as a nullable string, including numeric
 * ones such as screen size.
 */
package com.cytavel.overseas.allpay.common.model.api

class BrowserInfo {
    var userAgent: String? = null
    var acceptHeader: String? = null
    var language: String? = null
    var timeZoneOffset: String? = null
    var javaEnabled: String? = null
    var screenHeight: String? = null
    var screenWidth: String? = null
    var colorDepth: String? = null
}
