/*
 * Pairs a reverse-geocode outcome, an address or error info, with its query.
 */
package com.cytavel.globallbs.model.regeo

import com.cytavel.globallbs.model.base.HLGLBSErrorInfo

class HLGReGeoCodeResult {

    var errorInfo: HLGLBSErrorInfo? = null

    var reGeoAddress: HLGReGeoAddress? = null

    var reGeoQuery: HLGReGeoCodeQuery? = null

}
