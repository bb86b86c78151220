/*
 * Retrofit endpoint that posts a ConfigUpdater.RequestModel to a caller-supplied URL and returns a
 * HiResponse of module items keyed by string.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ConfigService {

    @POST
    fun fetchConfig(
        @Url url: String,
        @Body requestModel: ConfigUpdater.RequestModel
    ): Call<HiResponse<Map<String, ModuleItem>>>
}
