package com.cytavel.hb.web

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * Starts the web container once per test JVM, the way HbWebContainerTask sets it up, with its
 * server gateway on a local stand-in of the package server (GET and POST answers per path).
 */
object TestContainer {
    val answers = ConcurrentHashMap<String, ByteArray>()
    val requests = ConcurrentHashMap<String, String>()
    /** The container's UBT events: event id, then its params. */
    val events = java.util.concurrent.CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                requests[path] = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                val body = answers[path]
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.use { it.write(body) }
                }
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
                setServerGateway("$baseUrl/api")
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
