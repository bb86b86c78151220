/*
 * Adapts the Tracker interface to AndroidAnalysisReporter. Each of the four callbacks builds a
 * JSONObject with categoryId plus call-specific keys, copies every params entry into it and sends
 * it to the reporter. Page and click callbacks use pageId as the event name, and trackEvent uses
 * eventId. Exceptions are printed and not rethrown to the caller.
 */
package com.cytavel.anole.tasks.google.apis

import com.cytavel.anole.analysis.AndroidAnalysisReporter
import app.core.Tracker
import org.json.JSONObject

class AnalyticsReporter: Tracker {
    override fun trackPageView(
        categoryId: String,
        pageId: String,
        moduleId: String,
        params: Map<String, Any>
    ) {
        try {
            var payloads = JSONObject().apply {
                put("categoryId", categoryId);
                put("moduleId", moduleId);
                // Params are copied after the fixed keys, so a params entry with the same key
                // overwrites them; for example, params {"moduleId":"x"} sends moduleId "x".
                for (entry in params) {
                    put(entry.key, entry.value)
                }
            }
            // The page ID becomes the event name, while moduleId travels only inside the payload.
            AndroidAnalysisReporter.track(pageId, payloads)

        }catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun trackButtonClick(
        categoryId: String,
        pageId: String,
        buttonName: String,
        params: Map<String, Any>
    ) {
        try {
            var payloads = JSONObject().apply {
                put("categoryId", categoryId);
                // buttonName is a payload key, not part of the event name, so every click on one
                // page is sent under that pageId.
                put("buttonName", buttonName);
                for (entry in params) {
                    put(entry.key, entry.value)
                }
            }
            AndroidAnalysisReporter.track(pageId, payloads)

        }catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun trackEvent(categoryId: String, eventId: String, params: Map<String, Any>) {
        try {
            var payloads = JSONObject().apply {
                put("categoryId", categoryId);
                for (entry in params) {
                    put(entry.key, entry.value)
                }
            }
            // Here the event ID is the name, and no page ID is involved.
            AndroidAnalysisReporter.track(eventId, payloads)

        }catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun trackPageIn(
        pageIn: Boolean,
        categoryId: String,
        pageId: String,
        params: Map<String, Any>
    ) {
        try {
            var payloads = JSONObject().apply {
                put("categoryId", categoryId);
                // pageIn is put as a JSON boolean, so entering and leaving share one event name
                // and differ only by this flag.
                put("pageIn", pageIn);
                for (entry in params) {
                    put(entry.key, entry.value)
                }
            }
            AndroidAnalysisReporter.track(pageId, payloads)

        }catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
