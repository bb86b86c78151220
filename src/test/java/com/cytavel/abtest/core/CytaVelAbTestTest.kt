package com.cytavel.abtest.core

import android.app.Application
import abtest.cache.ExperimentCache
import app.config.AppConfig
import app.config.UserInfo
import appserver.AppServer
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.networking.http.core.NetworkConfig
import okhttp3.HttpUrl
import okhttp3.Interceptor
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CytaVelAbTestTest {

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun startFetchesTheExperimentsAndTheirVariablesAreReadFromTheCache() {
        val app = RuntimeEnvironment.getApplication()
        AppServer.start()
        AppServer.put("get.ab.batch.result", JSONArray().put(JSONObject().put("experimentId", "e1").put("versionId", "v2")
            .put("versionArgs", JSONObject().put("color", "red")).put("timeToLive", 60_000).put("configVersion", "3")))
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
        // the cache file is written when the batch has been stored
        val cacheFile = File(app.filesDir, ExperimentCache.DATA_FILE_NAME)
        waitFor { cacheFile.readText().contains("e1") }

        val result = CytaVelAbTest.getInstance().getCachedAbTestResultDefaultEnv(app, "e1", "v0")
        assertEquals("v2" to "red", result.versionID to result.versionArgs?.get("color"))
        val request = AppServer.received("get.ab.batch.result").single()
        assertEquals("/api" to "u-1", request.path to request.json.getString("userGuid"))
    }
}
