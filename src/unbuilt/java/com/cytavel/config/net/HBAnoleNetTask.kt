/*
 * Builds the networking library's config and hands it to NetManager. Auth comes from the logged-in
 * account, gzip is on, debug, logging and mocking are off, and a custom OkHttp client is supplied.
 */
package com.cytavel.config.net

import android.content.Context
import com.cytavel.account.AccountManager
import com.cytavel.networking.http.core.AuthProvider
import com.cytavel.networking.http.core.NetConfig
import com.cytavel.networking.http.core.NetManager
import com.cytavel.thread.pool.ThreadPools
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

object HBAnoleNetTask {

    fun init(context: Context, envTag: String) {
        // 1.创建网络库config数据
        val builder = NetConfig()
        // Token and ticket are read from AccountManager on each call, so they follow the current
        // login instead of a value captured at init.
        builder.setTokenProvider(object : AuthProvider {
            override fun getToken(): String {
                return AccountManager.getLoginInfo().getToken()
            }

            override fun getTicket(): String {
                return AccountManager.getLoginInfo().getTicket()
            }

            override fun getClientId(): String {
                return ""
            }
        })
        builder.setGzipEnabled(true)
        // 业务线id
        builder.setBizId("78")
        builder.setSysTagKey("__sysTag")
        builder.setDebug(false)
        builder.setLogEnabled(false)
        builder.setOkHttpClient(createClient())
        builder.setMockEnabled(false)

        // 2.初始化网络库
        NetManager.init(context, builder)
    }

    private fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // Requests run on the shared thread pool instead of OkHttp's default executor.
        builder.dispatcher(Dispatcher(ThreadPools.shared.asExecutorService()).apply {
            b(Runtime.getRuntime().availableProcessors() * 4)
        })

        // The lambda passes the chain's original request on unchanged.
        builder.b { chain ->
            val orgRequest = chain.request()
            chain.proceed(orgRequest)
        }

        return builder.build()
    }

}
