/*
 * Retrofit interface with three POST calls to ".", which resolves to the base URL itself, so the
 * calls differ only by request body and by the type parsed inside HiResponse.
 */
package com.cytavel.abtest.core.net

import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ExperimentApi {
    @POST(".")
    fun fetchExperiment(@Body request: AbRequest): Call<HiResponse<Experiment>>

    @POST(".")
    fun sendFeedback(@Body request: AbFeedbackRequest): Call<HiResponse<String>>

    @POST(".")
    fun fetchExperimentList(@Body request: AbRequest): Call<HiResponse<List<Experiment>>>
}
