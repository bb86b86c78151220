/*
 * Holds reverse geocoding request parameters: default action and method strings, plus two argument
 * objects that stay null until set.
 */
package com.cytavel.globallbs.net.api

import com.cytavel.globallbs.model.regeo.GReGeoArg0
import com.cytavel.globallbs.model.regeo.GReGeoArg1

class HLGReGeoCodeRequest {
    companion object {
        const val REGEX_CODE_METHOD = "regeocodingOversea"
    }

    var action = "hello.lbs.code.regeo"
    var method = "regeocodingOversea"
    var arg0: GReGeoArg0? = null
    var arg1: GReGeoArg1? = null
}
