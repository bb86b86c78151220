/*
 * Display text plus a numeric Long value; GDirectionLegs uses this type for both distance and
 * duration.
 */
package com.cytavel.globallbs.model.directions

data class GDirectionDuration(
    var text: String? = "",

    var value: Long? = 0L
)
