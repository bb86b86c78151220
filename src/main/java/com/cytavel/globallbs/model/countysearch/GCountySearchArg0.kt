/*
 * Holds an optional point, an integer polygon type, and nullable business line and scene values
 * that stay null unless set.
 */
package com.cytavel.globallbs.model.countysearch

import com.cytavel.globallbs.model.base.HLGLatLonPoint

data class GCountySearchArg0(
    var point: HLGLatLonPoint? = null,
    var polygonType: Int = 0,
    var businessLine: Int? = null,
    var businessScene: Int? = null,
)
