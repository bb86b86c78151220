/*
 * Holds directions request parameters: default action, method and __sysTag strings, plus two
 * argument objects that stay null until set.
 */
package com.cytavel.globallbs.net.api

import com.cytavel.globallbs.model.directions.GDirectionsArg0
import com.cytavel.globallbs.model.directions.GDirectionsArg1

class HLGDirectionsRequest {

    var action = "hello.lbs.table.info"
    var method = "directionOversea"
    var __sysTag = "oversea"
    var arg0: GDirectionsArg0? = null
    var arg1: GDirectionsArg1? = null

}
