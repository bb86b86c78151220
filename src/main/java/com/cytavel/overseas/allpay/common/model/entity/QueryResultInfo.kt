/*
 * Two mutable counters, a Long and an Int, both starting at zero.
 */
package com.cytavel.overseas.allpay.common.model.entity

class QueryResultInfo {
    var queryDuration: Long = 0
    var queryTimes: Int = 0
}
