/*
 * Wraps a status code with optional data that holds the result list.
 */
package com.cytavel.globallbs.model.regeo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON fields here instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GReGeoCodeEntity(
        var status: Int = 0,
        var data: GReGeoData? = null)
