/*
 * Holds the Retrofit instance, tweak providers, client info, endpoint URL and an enabled switch
 * that defaults to true.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.TweakProvider
import retrofit2.Retrofit

class ConfigCenterConfig(
    val retrofit: Retrofit,
    val conditionMatchers: List<TweakProvider>,
    val clientInfo: ClientInfo,
    val enabled: Boolean = true,
    val configCenterUrl: String
)
