/*
 * Holds fields shared by events: source flags, creation time in epoch milliseconds and a random
 * UUID log id.
 */
package com.cytavel.hb.logoracle.service.model

import java.util.UUID

open class BaseEventModel(
    val sourceFrom: Int = 0,
    val timeStamp: Long = System.currentTimeMillis(),
    val logId: String = UUID.randomUUID().toString()
) {

}
