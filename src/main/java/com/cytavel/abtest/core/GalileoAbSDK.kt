/*
 * Client for the experiment service. A single Retrofit ExperimentApi, built for the given
 * environment, handles feedback, list and single-experiment requests. The suspend methods await a
 * HiResponse. The callback and lambda variants enqueue the call and report back through
 * ExperimentListener adapters.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo
import com.cytavel.abtest.core.net.ExperimentApi
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.HttpClientFacade
import app.config.AppConfigManager

internal class GalileoAbSDK(envTag: String) {

    /**
     * Created once per instance; the environment tag chooses the base URL through AbUrlProvider.
     */
    private val apiService: ExperimentApi =
        HttpClientFacade.getRetrofit(AbUrlProvider(envTag)).create(ExperimentApi::class.java)

    suspend fun submitFeedback(request: AbFeedbackRequest):String?{
        val response = apiService.sendFeedback(request).awaitHiResponse()
        // A failed response returns null rather than its error message.
        return if(response.isSuccess) response.data else null
    }

    suspend fun fetchExperiments(request: AbRequest): HiResponse<List<Experiment>>{
        // These lines overwrite the location fields on the caller's request object with values
        // from the app config. Codes default to empty and coordinates to 0 when the config or
        // setup is null.
        request.adCode = AppConfigManager.getAppConfig()?.setup?.adCode ?: ""
        request.cityCode = AppConfigManager.getAppConfig()?.setup?.cityCode ?: ""
        request.lat = AppConfigManager.getAppConfig()?.setup?.lat ?: 0f
        request.lng = AppConfigManager.getAppConfig()?.setup?.lng ?: 0f
        return apiService.fetchExperimentList(request).awaitHiResponse()
    }

    fun fetchExperimentsWithCallback(request: AbRequest, onResult: ExperimentListener){
        // Unlike fetchExperiments, this path sends the request without filling in any location
        // fields.
        apiService.fetchExperimentList(request).enqueue(ExperimentCallbackAdapter(onResult))
    }

    fun fetchExperimentsWithLambda(request: AbRequest, onResult: (List<Experiment>?) -> Unit){
        fetchExperimentsWithCallback(
            request,
            CallbackFunctionAdapter(
                onResult
            )
        )
    }

    suspend fun getExperimentResult(request: AbRequest): ExperimentRespInfo{
        request.adCode = AppConfigManager.getAppConfig()?.setup?.adCode ?: ""
        request.cityCode = AppConfigManager.getAppConfig()?.setup?.cityCode ?: ""
        request.lat = AppConfigManager.getAppConfig()?.setup?.lat ?: 0f
        request.lng = AppConfigManager.getAppConfig()?.setup?.lng ?: 0f
        val res = apiService.fetchExperiment(request).awaitHiResponse()

        // On success the data is stored, on failure the message; the code is copied in both cases.
        return ExperimentRespInfo().also {
            it.code = res.code
            if(res.isSuccess){
                it.experiment = res.data
            }else{
                it.msg = res.msg
            }
        }
    }
}
