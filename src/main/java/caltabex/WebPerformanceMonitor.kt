/*
 * Tracks page load timings under random UUID keys: beginRecord stores a PerfRecord stamped with
 * the current time and returns its key, which the caller later passes to recordLoadSuccess to set
 * the end time and message. Concurrent maps allow calls from different threads, and getRecords
 * returns a copied snapshot.
 */
package caltabex

import android.util.Log
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class WebPerformanceMonitor {
    @JvmField
    val tag = "OhoWebPerformance"

    private val records = ConcurrentHashMap<String, PerfRecord>()
    private val urls = ConcurrentHashMap<String, String>()


    fun clearAll() {
        urls.clear()
        records.clear()
    }

    fun beginRecord(url: String): String {
        val key = UUID.randomUUID().toString()
        urls[key] = url
        records[key] = PerfRecord(url, System.currentTimeMillis())
        return key
    }

    fun recordLoadSuccess(key: String?, message: String?) {
        if (key == null) return

        // An unknown key leaves nothing set and logs a null duration.
        val record = records[key]
        record?.endTime = System.currentTimeMillis()
        record?.message = message
        Log.d(tag, "recordLoadSuccess: $key ===> ${record?.getDuration()}")
    }

    fun getRecords(): HashMap<String, PerfRecord> {
        return HashMap(records)
    }

    fun removeRecord(key: String?) {
        if (key == null) return
        records.remove(key)
    }
}
