/*
 * Holds one result made of a formatted address, address parts, types, geometry, a plus code and a
 * place id.
 */
package com.cytavel.globallbs.model.regeo

/**
 * geometry and plusCode have no defaults, so every constructor call must supply them.
 */
data class GReGeoCode(
        var formattedAddress: String = "",
        var addressComponents: ArrayList<GReGeoAddress> = arrayListOf(),
        var types: ArrayList<String> = arrayListOf(),

        var geometry: GReGeoGeometry,
        var plusCode: ReGeoPlusCode,
        var placeId: String = "")
