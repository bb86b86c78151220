/*
 * Event model carrying a category, an event id, optional detail and business maps and an optional
 * sequence id, with base defaults for time and log id.
 */
package com.cytavel.hb.logoracle.service.model

class IntlEventModel(
    sourceFrom: Int,
    val categoryId: String = "",
    val eventId: String = "",
    val detailProperties: MutableMap<String, String>? = null,
    val businessInfo: MutableMap<String, String>? = null,
    val sequenceId: String? = null
) : BaseEventModel(sourceFrom) {

}
