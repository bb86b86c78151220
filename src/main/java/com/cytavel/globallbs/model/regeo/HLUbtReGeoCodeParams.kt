/*
 * Holds a search type string and an optional point.
 */
package com.cytavel.globallbs.model.regeo

import com.cytavel.globallbs.model.base.HLGLatLonPoint

data class HLUbtReGeoCodeParams(var searchType: String = "",var point: HLGLatLonPoint? = null)
