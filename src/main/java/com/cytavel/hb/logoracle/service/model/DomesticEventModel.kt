/*
 * Event model carrying a category, an event id and optional property and business maps, with time
 * and log id defaulted by the base class.
 */
package com.cytavel.hb.logoracle.service.model

class DomesticEventModel(
    sourceFrom: Int,
    val categoryId: String = "",
    val eventId: String = "",
    val eventProperty: MutableMap<String, String>? = null,
    val businessInfo: MutableMap<String, String>? = null,
) : BaseEventModel(sourceFrom = sourceFrom) {
}
