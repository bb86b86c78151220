/*
 * States a queued analysis event can hold while in the queue.
 */
package com.cytavel.anole.analysis

internal enum class AnalysisQueueState {
    QUEUED,
    IN_FLIGHT,
    DEAD
}
