/*
 * Exposes the A/B test SDK to Flutter under the "galileosdk" service with two methods, fetchCache
 * and fetch. Each reads its arguments from the ServiceEntity params, queries CytaVelAbTest and
 * returns the result as a plain map through the entity's callback. fetchCache replies as soon as
 * getCachedAbTestResultDefaultEnv returns, while fetch passes a timeout to fetchAbTestResult and
 * replies from its completion lambda. Any failure is only printed, and then no callback is made.
 */
package com.cytavel.abtest.sparrow

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import sparrow.FlutterService

@SparrowService("galileosdk")
class AbTestSparrowService : FlutterService() {
    @Suppress("UNCHECKED_CAST")
    @SparrowMethod("fetchCache")
    fun fetchCache(serviceEntity: ServiceEntity) {
        try {
            // experimentId and defaultVersionId must be strings; a missing or non-string value
            // throws, ending the call without a reply.
            val experimentId = serviceEntity.params["experimentId"] as String
            val DefaultVersionId = serviceEntity.params["defaultVersionId"] as String
            // Optional maps become null when absent or not maps; type arguments are erased, so the
            // entries themselves are not checked.
            val defaultArgs = serviceEntity.params["defaultArgs"] as? MutableMap<String, String>
            val customMetrics = serviceEntity.params["customMetrics"] as? MutableMap<String, String>
            val result = CytaVelAbTest.getInstance().getCachedAbTestResultDefaultEnv(serviceEntity.applicationContext, experimentId, DefaultVersionId, defaultArgs, customMetrics)
            try {
                val map = java.util.HashMap<String, Any?>()
                // Null ids become empty strings; versionArgs and error are included only when
                // present, so those keys are absent from the reply rather than null.
                map["experimentId"] = result.experimentId ?: ""
                map["versionId"] = result.versionID ?: ""
                result.versionArgs?.also {
                    map["versionArgs"] = it
                }
                map["type"] = result.type
                result.error?.also {
                    val errMap = java.util.HashMap<String, Any?>()
                    errMap["code"] = it.code ?: ""
                    errMap["message"] = it.message ?: ""
                    map["error"] = errMap
                }
                serviceEntity.getCallback().onSuccess(map)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("UNCHECKED_CAST")
    @SparrowMethod("fetch")
    fun fetch(serviceEntity: ServiceEntity) {
        try {
            val experimentId = serviceEntity.params["experimentId"] as String
            val DefaultVersionId = serviceEntity.params["defaultVersionId"] as String
            // The timeout defaults to 400 when absent or not an Int, then is widened to Long.
            val fetchTimeout = serviceEntity.params["timeout"] as? Int?
            val defaultArgs = serviceEntity.params["defaultArgs"] as? MutableMap<String, String>
            val customVariable = serviceEntity.params["customVariable"] as? MutableMap<String, String>
            val customMetrics = serviceEntity.params["customMetrics"] as? MutableMap<String, String>
            CytaVelAbTest.getInstance().fetchAbTestResult(experimentId, DefaultVersionId, (fetchTimeout ?: 400).toLong(), defaultArgs, customVariable, customMetrics) { result ->
                try {
                    val map = java.util.HashMap<String, Any?>()
                    map["experimentId"] = result.experimentId ?: ""
                    map["versionId"] = result.versionID ?: ""
                    result.versionArgs?.also {
                        map["versionArgs"] = it
                    }
                    map["type"] = result.type
                    result.error?.also {
                        val errMap = java.util.HashMap<String, Any?>()
                        errMap["code"] = it.code ?: ""
                        errMap["message"] = it.message ?: ""
                        map["error"] = errMap

                    }
                    serviceEntity.getCallback().onSuccess(map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
