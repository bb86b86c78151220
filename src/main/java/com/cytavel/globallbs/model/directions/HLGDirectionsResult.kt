/*
 * Pairs an optional error with optional directions data, and either one may be null.
 */
package com.cytavel.globallbs.model.directions

import com.cytavel.globallbs.model.base.HLGLBSErrorInfo

class HLGDirectionsResult {
    var errorInfo: HLGLBSErrorInfo?=null
    var directionsDataInfo:GDirectionsData?=null
}
