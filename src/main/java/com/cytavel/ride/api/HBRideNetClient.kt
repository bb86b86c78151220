package com.cytavel.ride.api

import android.app.Application
import com.cytavel.common.utils.AnoleConstants
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.networking.http.core.UrlTestProvider
import retrofit2.Retrofit

/**
 * The ride app's clients on the networking facade (set up before by the config module's
 * NetConfigurator): the user and ride services are both reached at the app's API URL for the env
 * tag (AnoleConstants, from AppInitializer). init puts that URL in the facade's config.baseUrl,
 * which the clients read on every request, so a later change of config.baseUrl is followed.
 */
object HBRideNetClient {

    private var envTag: String? = null

    fun init(context: Application, envTag: String) {
        this.envTag = envTag
        HttpClientFacade.config.baseUrl = AnoleConstants.getApiUrl()
    }

    /**
     * The tag given to init; null before it.
     */
    fun getEnvTag(): String? = envTag

    fun getUserRetrofit(): Retrofit = HttpClientFacade.getRetrofit(NetworkManager.DefaultUrlProvider())

    fun getRideRetrofit(): Retrofit = HttpClientFacade.getRetrofit(NetworkManager.DefaultUrlProvider())

    /**
     * A client for a service of its own URL (e.g. the location provider of the Google APIs).
     */
    fun getRetrofitByUrl(url: String): Retrofit = HttpClientFacade.getRetrofit(object : UrlTestProvider() {
        override fun url(): String = url

        override fun onTestFailed() {
        }
    })
}
