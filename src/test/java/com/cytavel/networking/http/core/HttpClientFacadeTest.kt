package com.cytavel.networking.http.core

import org.robolectric.RuntimeEnvironment
import appserver.AppServer
import com.cytavel.thread.pool.HelloIOThreadExecutor
import io.reactivex.Observable
import network.callbacks.ApiObserver
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HttpClientFacadeTest {

    @ActionValue("net.test.echo")
    class EchoRequest : AbstractCommonParams() {
        var bikeNo: String? = "HB001"
    }

    interface EchoApi {
        @POST(".")
        fun echo(@Body body: EchoRequest): Observable<HiResponse<Map<String, Any?>>>

        @MustLogin
        @POST(".")
        fun echoLoggedIn(@Body body: EchoRequest): Observable<HiResponse<Map<String, Any?>>>
    }

    class Recorder : ApiObserver<Map<String, Any?>>() {
        val events = ArrayList<String>()
        var data: Map<String, Any?>? = null
        override fun onApiSuccess(data: Map<String, Any?>?) { this.data = data; events += "success" }
        override fun notLoginOrTokenInvalid() { events += "token" }
        override fun onApiFailed(code: Int, message: String?) { events += "failed $code" }
    }

    private var userToken: String? = "tk-1"

    @Before
    fun setUp() {
        AppServer.start()
        AppServer.reset()
        // the configuration NetConfigurator.configure gives at start
        val config = NetworkConfig().apply {
            userInfoProvider = object : AuthProvider {
                override fun getTicket(): String? = "tc-1"
                override fun getToken(): String? = userToken
                override fun getClientId(): String? = ""
            }
            retryOnFailure = true
            platformCode = "78"
            appTag = "__sysTag"
            autoRetry = false
            trackEnabled = false
            httpClient = OkHttpClient.Builder().dispatcher(Dispatcher(HelloIOThreadExecutor.instance)).build()
            debug = false
        }
        HttpClientFacade.init(RuntimeEnvironment.getApplication(), config)
    }

    private fun api(url: String): EchoApi = HttpClientFacade.getRetrofit(object : UrlTestProvider() {
        override fun url() = url
        override fun onTestFailed() {}
    }).create(EchoApi::class.java)

    @Test
    fun actionGoesOutWithCommonParamsAndTheAnswerReachesTheObserver() {
        AppServer.on("net.test.echo") { r -> AppServer.ok(JSONObject().put("seen", r.json.getString("bikeNo"))) }
        val recorder = Recorder()

        api(AppServer.url()).echo(EchoRequest()).subscribe(recorder)

        assertEquals(listOf("success"), recorder.events)
        assertEquals("HB001", recorder.data!!["seen"])
        val sent = AppServer.received("net.test.echo").single()
        assertEquals("78", sent.json.getString("systemCode"))
        assertEquals("tk-1", sent.json.getString("token"))
        assertEquals("tc-1", sent.json.getString("ticket"))
        assertEquals("__sysTag", sent.json.getString("__sysTag"))
        assertEquals("net.test.echo", sent.header("inner_action"))
    }

    @Test
    fun tokenErrorsAndFailuresTakeTheirOwnPaths() {
        AppServer.on("net.test.echo") { AppServer.fail(103, "token expired") }
        val expired = Recorder()
        api(AppServer.url()).echo(EchoRequest()).subscribe(expired)
        assertEquals(listOf("token"), expired.events)

        AppServer.on("net.test.echo") { AppServer.fail(2001, "bike busy") }
        val refused = Recorder()
        api(AppServer.url()).echo(EchoRequest()).subscribe(refused)
        assertEquals(listOf("failed 2001"), refused.events)

        val unreachable = Recorder()
        api("http://127.0.0.1:1/").echo(EchoRequest()).subscribe(unreachable)
        assertEquals(listOf("failed -10001"), unreachable.events)
    }

    @Test
    fun loginOnlyCallWithoutTokenIsAnsweredLocallyAsExpiredLogin() {
        userToken = ""
        val recorder = Recorder()

        api(AppServer.url()).echoLoggedIn(EchoRequest()).subscribe(recorder)

        assertEquals(listOf("token"), recorder.events)
        assertTrue(AppServer.received().isEmpty())
    }
}
