/*
 * Passes every report to the EventReporter most recently set, and drops reports until one is set.
 */
package com.cytavel.map_base

object EventTracker : EventReporter {
    private var delegate: EventReporter? = null

    fun setDelegate(instance: EventReporter) {
        delegate = instance
    }
    override fun report(key: String, data: Map<*,*>?) {
        delegate?.report(key,data)
    }

}
