/*
 * Carries the inputs of a reverse-geocode request: keys, business identifiers, the point to look
 * up, the response language (English by default) and type filters.
 */
package com.cytavel.globallbs.model.regeo

import com.cytavel.globallbs.model.base.HLGLatLonPoint

class HLGReGeoCodeQuery {
    var appKey: String = ""

    var secretKey: String = ""

    var businessLine: Int? = null

    var businessIdentify: String = ""

    var businessScene: Int? = null

    var point: HLGLatLonPoint? = null

    var language: String = "en"

    var result_type: ArrayList<String> = ArrayList()

    var locationTypes: ArrayList<String> = ArrayList()
}
