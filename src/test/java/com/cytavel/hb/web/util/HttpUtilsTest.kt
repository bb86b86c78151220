package com.cytavel.hb.web.util

import android.app.Application
import appserver.AppServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpUtilsTest {

    @Test
    fun asyncJsonPostSaysItIsJson() {
        AppServer.start()
        HttpUtils.initCacheDir(RuntimeEnvironment.getApplication())
        val done = CountDownLatch(1)
        HttpUtils.postJsonAsync(AppServer.url() + "json-post", "{\"a\":1}") { done.countDown() }
        done.await(10, TimeUnit.SECONDS)
        val request = AppServer.received("/json-post").single()
        assertEquals("application/json; charset=utf-8", request.header("Content-Type"))
        assertEquals("{\"a\":1}", request.body)
    }
}
