/*
 * Holds county search request parameters: default action and method strings, plus two argument
 * objects that stay null until set.
 */
package com.cytavel.globallbs.net.api

import com.cytavel.globallbs.model.countysearch.GCountySearchArg0
import com.cytavel.globallbs.model.countysearch.GCountySearchArg1

/**
 * des:参数
 */
class HLGCountySearchRequest {

    var action = "hello.lbs.county.search"
    var method = "getCountySearchInfoOversea"
    var arg0: GCountySearchArg0? = null
    var arg1: GCountySearchArg1? = null
}
