/*
 * Keeps one random UUID per flow name in a concurrent map, so any thread can start, look up or end
 * a named flow's id.
 */
package com.cytavel.anole.tasks.oraclelog

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object FlowTracker {
    const val APP_STARTUP_FLOW = "app_startup"

    private val flowIds = ConcurrentHashMap<String, String>()

    fun startFlow(flowName: String): String {
        val flowId = UUID.randomUUID().toString()
        // Starting a flow again under the same name replaces its earlier id.
        flowIds[flowName] = flowId
        return flowId
    }

    fun getFlowId(flowName: String): String? = flowIds[flowName]

    fun endFlow(flowName: String) {
        flowIds.remove(flowName)
    }

    fun clearFlows() {
        flowIds.clear()
    }
}
