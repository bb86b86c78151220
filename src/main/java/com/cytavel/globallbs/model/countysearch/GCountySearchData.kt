/*
 * Holds one lookup's administrative hierarchy: code, guid, name and, except for country, center
 * strings per level, all defaulting to empty rather than null, and carried as
 * GCountySearchEntity's data.
 */
package com.cytavel.globallbs.model.countysearch

data class GCountySearchData(
    var countryCode: String = "",
    var countryGuid: String = "",
    var countryName: String = "",
    var provCode: String = "",
    var provGuid: String = "",
    var provName: String = "",
    var provCenter: String = "",
    var cityCode: String = "",
    var cityGuid: String = "",
    var cityName: String = "",
    var cityCenter: String = "",
    var countyCode: String = "",
    var countyGuid: String = "",
    var countyName: String = "",
    var countyCenter: String = ""
)
