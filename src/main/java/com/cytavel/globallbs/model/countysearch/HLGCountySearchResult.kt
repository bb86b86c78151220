/*
 * Pairs the region details with an error object; both start null until the caller sets them.
 */
package com.cytavel.globallbs.model.countysearch

import com.cytavel.globallbs.model.base.HLGLBSErrorInfo

/**
 *
 * 结果对象
 */
class HLGCountySearchResult() {
    /**
     *
     * 国家行政区域聚合信息对象
     */
    var countySearchInfo: GCountySearchData? = null
    var errorInfo: HLGLBSErrorInfo? = null

}
