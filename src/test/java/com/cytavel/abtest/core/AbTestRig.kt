package com.cytavel.abtest.core

import android.app.Application
import app.config.AppConfig
import app.config.UserInfo
import appserver.AppServer
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.networking.http.core.NetworkConfig
import okhttp3.HttpUrl
import okhttp3.Interceptor
import abtest.cache.ExperimentCache
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The A/B client started as the app starts it, against the local server holding [experiments]. */
object AbTestRig {

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The version of an experiment in the cache file, once its write is done. */
    fun cachedVersion(app: Application, id: String): String? {
        val text = File(app.filesDir, ExperimentCache.DATA_FILE_NAME).readText()
        return if (text.isEmpty()) null else JSONObject(text).optJSONObject("dataMap")?.optJSONObject(id)?.optString("versionId")
    }

    fun start(experiments: JSONArray): Application {
        val app = RuntimeEnvironment.getApplication()
        AppServer.start()
        AppServer.reset()
        AppServer.put("get.ab.batch.result", experiments)
        // the network as NetConfigurator.configure sets it up, with an interceptor that takes the A/B host to the local stand-in
        val local = HttpUrl.get(AppServer.url())
        HttpClientFacade.init(app, NetworkConfig().apply {
            autoRetry = false
            trackEnabled = false
            networkInterceptors = listOf(Interceptor { chain ->
                val url = chain.request().url().newBuilder().scheme("http").host(local.host()).port(local.port()).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            })
        })
        CytaVelAbTest.init(app, AppConfig().apply { anole = UserInfo().apply { userGuid = "u-1" } })
        waitFor { AppServer.received("get.ab.batch.result").isNotEmpty() }
        return app
    }
}
