/*
 * Carries acknowledged and failed string sets, plus event-list and retryable flags.
 */
package com.cytavel.anole.analysis

internal data class NormalizedAck(
    val acknowledged: Set<String>,
    val failed: Set<String>,
    val hasEventLists: Boolean,
    val retryable: Boolean
)
