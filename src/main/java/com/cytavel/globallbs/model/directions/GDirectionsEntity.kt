/*
 * Wraps a nullable GDirectionsData payload in numeric status, info code, message and count fields.
 */
package com.cytavel.globallbs.model.directions

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing Jackson deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GDirectionsEntity(var status: Int = 0,//status
                             var infoCode: Int = 0,//infocode
                             var info: String = "",//info
                             var count: Int = 0,//count
                             var data: GDirectionsData? = null
)
