package com.cytavel.android.component.envrionment

import android.app.Application
import envconfig.EnvironmentConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseEnvironmentTest {

    class RideEnvironment(tag: String) : BaseEnvironment("com.cytavel.ride", tag) {
        override fun createDefaultConfig() = EnvironmentConfig(packageName, getTag())
        override fun getEnvironmentName() = getTag()
        override fun getEnvironmentUrl() = ""
        override fun getDefaultApiUrl() = "https://api.example/api"
        override fun getDefaultAuthUrl() = "https://auth.example/"
        override fun getDefaultTcpServer() = ""
    }

    @Test
    fun serverOverridesAreKeptPerModuleAndTag() {
        EnvironmentManager.init(RuntimeEnvironment.getApplication())
        assertEquals("https://api.example/api", RideEnvironment("uat").apiUrl)

        RideEnvironment("uat").setApiServerUrl("http://127.0.0.1:8080/api").setTcpPort(9000).save()

        val uat = RideEnvironment("uat")
        assertEquals("http://127.0.0.1:8080/api", uat.apiUrl)
        assertEquals("127.0.0.1", uat.apiHost)
        assertEquals(9000, uat.tcpPort)
        assertEquals("https://auth.example/", uat.authUrl)
        assertEquals("https://api.example/api", RideEnvironment("pro").apiUrl)

        uat.clearCache()
        assertEquals("https://api.example/api", RideEnvironment("uat").apiUrl)
    }
}
