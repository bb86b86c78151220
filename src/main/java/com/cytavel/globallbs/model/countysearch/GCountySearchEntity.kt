package com.cytavel.globallbs.model.countysearch

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 解析对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GCountySearchEntity(
    var status: Int = 0,
    var infoCode: Int = 0,
    var info: String = "",
    var count: Int = 0,
    var data: GCountySearchData? = null
)
