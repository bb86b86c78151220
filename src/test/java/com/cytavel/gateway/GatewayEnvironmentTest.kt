package com.cytavel.gateway

import appserver.AppServer
import com.cytavel.android.component.envrionment.EnvironmentManager
import com.cytavel.gateway.basic.environment.EnvironmentRegistry
import com.cytavel.gateway.enviroment.bike.BikeEnvironment
import com.cytavel.networking.http.core.AbstractCommonParams
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.AuthProvider
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.networking.http.core.NetworkConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The gateway environments per business line: the servers of each tag, the overrides kept in the
 * store, and GatewayClient's services reaching the server an environment names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GatewayEnvironmentTest {

    @ActionValue("net.test.gateway")
    class RideRequest : AbstractCommonParams() {
        var bikeNo: String? = "HB3"
    }

    interface RideApi {
        @POST(".")
        fun ride(@Body body: RideRequest): Call<HiResponse<Map<String, Any?>>>
    }

    @Before
    fun setUp() {
        AppServer.start()
        // as NetConfigurator.configure sets the networking up at start
        HttpClientFacade.init(RuntimeEnvironment.getApplication(), NetworkConfig().apply {
            userInfoProvider = object : AuthProvider {
                override fun getTicket(): String? = "tc-1"
                override fun getToken(): String? = "tk-1"
                override fun getClientId(): String? = ""
            }
            autoRetry = false
            trackEnabled = false
        })
        // as the config module opens the environment store at start
        EnvironmentManager.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun eachTagHasItsServersAndOverridesSurviveANewEnvironment() {
        val gateways = GatewayEnvironment.getInstance()
        gateways.initEnvironments("uat")
        assertEquals("https://uat-cycle.mobility.example/api", gateways.getUrl("bike"))
        assertEquals("uat.tcp.transit.example", gateways.getEnvironment("bike").defaultTcpServer)
        assertEquals("https://uat-mapi.service.example/api", gateways.getUrl("moments"))
        assertEquals("https://uat-a.mobility.example/rcp/api", gateways.getUrl("rcp"))

        gateways.getEnvironment("bike").setApiServerUrl(AppServer.url()).setTcpServer("127.0.0.1").setTcpPort(9100).save()
        val again = BikeEnvironment("uat")
        assertEquals(AppServer.url(), again.apiUrl)
        assertEquals("127.0.0.1", again.tcpServer)
        assertEquals(9100, again.tcpPort)
        // another tag keeps its own servers
        assertEquals("https://cycle.mobility.example/api", BikeEnvironment("pro").apiUrl)

        // a refresh of the registry drops the overrides of that business line
        again.refreshRegistry()
        assertEquals("https://uat-cycle.mobility.example/api", BikeEnvironment("uat").apiUrl)
    }

    @Test
    fun gatewayServiceReachesTheServerOfItsEnvironment() {
        AppServer.on("net.test.gateway") { r -> AppServer.ok(JSONObject().put("bike", r.json.getString("bikeNo"))) }
        GatewayEnvironment.getInstance().getEnvironment("ebike").setApiServerUrl(AppServer.url())
        val answer = GatewayClient.getInstance().createService("ebike", RideApi::class.java).ride(RideRequest()).execute().body()!!
        assertEquals(0, answer.code)
        assertEquals("HB3", answer.data!!["bike"])
    }

    @Test
    fun appliedConfigReachesTheServersItNames() {
        GatewayEnvironment.getInstance().initEnvironments("uat")
        EnvironmentRegistry.getInstance().applyConfigTo(EnvironmentRegistry.EnvironmentConfig()
            .setApiHost("https://api.test.example/api").setApiPort(8443).setH5Host("https://h5.test.example")
            .setTcpHost("tcp.test.example").setTcpPort(9300), "bike")
        val bike = BikeEnvironment("uat")
        assertEquals("https://api.test.example/api", bike.apiUrl)
        assertEquals("tcp.test.example", bike.tcpServer)
        assertEquals(9300, bike.tcpPort)
    }

    @Test
    fun stationUrlEndsInOneApiPath() {
        GatewayEnvironment.getInstance().initEnvironments("uat")
        assertEquals("https://uat-spacexapi.mobility.example/api", GatewayEnvironment.getInstance().getUrl("station"))
    }
}
