/*
 * Holds one address part: a long name, a short name and its type strings.
 */
package com.cytavel.globallbs.model.regeo

data class GReGeoAddress(
        val longName: String = "",
        var shortName: String = "",
        var types: ArrayList<String> = arrayListOf())
