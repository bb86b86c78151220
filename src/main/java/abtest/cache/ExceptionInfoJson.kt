/*
 * Converts lists of AbExceptionInfo records to and from JSON array text, the on-disk format used
 * by the store in this package. Each record becomes one object holding experimentId, plus
 * currentTime and appVersion when they are non-null; toJsonNoTime leaves currentTime out. Each
 * method catches its exceptions, reports them as a tracking event tagged ab_exception_info, and
 * returns an empty string or list rather than rethrowing.
 */
package abtest.cache

import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.event.CustomUbtEvent
import org.json.JSONArray
import org.json.JSONObject

object ExceptionInfoJson {

    @JvmStatic
    fun toJson(list: List<AbExceptionInfo>): String {
        // An empty list yields an empty string rather than "[]", and parseExceptionInfo reads that
        // back as an empty list.
        if (list.isEmpty()) return ""
        return try {
            JSONArray().apply {
                for (info in list) {
                    put(JSONObject().apply {
                        put("experimentId", info.experimentId)
                        // Null fields are omitted rather than written as JSON null, so the has()
                        // checks in parseExceptionInfo leave them unset on read-back.
                        if (info.currentTime != null) put("currentTime", info.currentTime)
                        if (info.appVersion != null) put("appVersion", info.appVersion)
                    })
                }
            }.toString()
        } catch (e: Exception) {
            HiUbt.getInstance()
                .trackEvent(CustomUbtEvent<Any>("toJson: " + e.message, "ab_exception_info"))
            ""
        }
    }

    @JvmStatic
    fun toJsonNoTime(list: List<AbExceptionInfo>?): String {
        if (list == null || list.isEmpty()) return ""
        return try {
            JSONArray().apply {
                for (info in list) {
                    put(JSONObject().apply {
                        put("experimentId", info.experimentId)
                        if (info.appVersion != null) put("appVersion", info.appVersion)
                    })
                }
            }.toString()
        } catch (e: Exception) {
            HiUbt.getInstance()
                .trackEvent(CustomUbtEvent<Any>("toJsonNoTime: " + e.message, "ab_exception_info"))
            ""
        }
    }

    @JvmStatic
    fun parseExceptionInfo(data: String): List<AbExceptionInfo>? {
        // The shown code always returns this list, never null; a failure part-way keeps the
        // records already added, e.g. if element 2 of 3 is not an object, getJSONObject throws and
        // only element 1's record is returned.
        val result = ArrayList<AbExceptionInfo>()
        if (data.isEmpty()) {
            return result
        }
        try {
            val array = JSONArray(data)
            if (array.length() > 0) {
                var j = 0
                val length = array.length()
                while (j < length) {
                    val obj = array.getJSONObject(j)
                    val info = AbExceptionInfo()
                    if (obj.has("experimentId")) info.experimentId = obj.getString("experimentId")
                    if (obj.has("currentTime")) info.currentTime = obj.getLong("currentTime")
                    if (obj.has("appVersion")) info.appVersion = obj.getString("appVersion")
                    result.add(info)
                    j++
                }
            }
        } catch (e: Exception) {
            HiUbt.getInstance()
                .trackEvent(CustomUbtEvent<Any>("parse: " + e.message, "ab_exception_info"))
        }
        return result
    }
}
