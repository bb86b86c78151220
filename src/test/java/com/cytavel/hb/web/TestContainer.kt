package com.cytavel.hb.web

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/**
 * Starts the web container once per test JVM, the way HbWebContainerTask sets it up (its server
 * gateway is the app's own host, see stubs/hosts), with a local page server whose URLs the pages use.
 */
object TestContainer {
    /** The container's UBT events: event id, then its params. */
    val events = java.util.concurrent.CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
            start()
        }
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    private var started = false

    fun start(app: Application) {
        if (started) return
        started = true
        HbWebContainerManager.updatePrivacyAgree(app, true)
        initWebContainer(app) {
            configureInfo {
                setServerGateway("https://gateway-sg.example/api")
                setEnv("uat")
                setAppName("DemoSaasApp_Android")
                setConfig("{\"offline_control\":{\"master_switch\":true},\"net_preheat\":true}")
            }
            addBlock {
                it.setDebugEnabled(false)
                it.setMonitor { eventId, _, params -> events.add(eventId to HashMap(params)) }
            }
        }
        HbWebContainerManager.setUserAgent("; webContainer=realm_" + HbWebContainerManager.sdkVersion())
    }
}
