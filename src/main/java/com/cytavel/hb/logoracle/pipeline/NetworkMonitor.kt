/*
 * Counts available networks through ConnectivityManager callbacks and calls
 * DataPool.onNetworkRecovery when that count rises from zero. register posts the real work to the
 * main thread, where doRegister picks the callback API by SDK level. availableCount is guarded by
 * countLock; registered is read and written without a lock.
 */
package com.cytavel.hb.logoracle.pipeline

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.cytavel.hb.logoracle.OracleLog

/**
 * 网络监听器 — 网络恢复时立即 flush DataPool
 *
 * 通过 ConnectivityManager 监听网络变化，
 * 可用网络数从 0 变为 1 时调用 DataPool.onNetworkRecovery() 立即上传已积压数据。
 */
class NetworkMonitor(
    private val context: Context,
    private val dataPool: DataPool
) {
    /**
     * The safe cast yields null when the service is missing, and register and unregister then
     * return at once.
     */
    private val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    private val mainHandler = Handler(Looper.getMainLooper())
    private var registered = false

    // 多网络共存计数：互联网能力可用的网络数量
    private var availableCount = 0
    private val countLock = Any()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            synchronized(countLock) {
                // Only the 0→1 step triggers recovery: with one network up, a second onAvailable
                // takes the count from 1 to 2 and does nothing.
                val wasZero = (availableCount == 0)
                availableCount++
                // 0→1 触发恢复上传
                if (wasZero) {
                    // Runs while holding countLock; onNetworkRecovery only reschedules the timer
                    // and queues flushAll on the pool's own thread.
                    dataPool.onNetworkRecovery()
                }
            }
        }

        override fun onLost(network: Network) {
            synchronized(countLock) {
                // Clamped at zero, so an extra onLost leaves the count at 0 and the next
                // onAvailable still triggers recovery.
                availableCount = maxOf(0, availableCount - 1)
            }
        }
    }

    /**
     * 检查当前是否有互联网能力可用的网络（主线程调用）
     */
    private fun isNetworkAvailable(): Boolean {
        // Any exception, or a null manager or capabilities, is reported as no network.
        return try {
            val activeNetwork = cm?.activeNetwork
            val capabilities = cm?.getNetworkCapabilities(activeNetwork)
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * 注册网络监听（主线程执行）
     */
    fun register() {
        // doRegister checks again because several calls can post before the first posted run sets
        // registered.
        if (registered || cm == null) return
        mainHandler.post { doRegister() }
    }

    private fun doRegister() {
        if (registered || cm == null) return
        try {
            // 初始化计数：注册后回调会通过 onAvailable 报告当前已连接的网络
            availableCount = 0

            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    cm.registerDefaultNetworkCallback(networkCallback, mainHandler)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    cm.registerDefaultNetworkCallback(networkCallback)
                }
                else -> {
                    // Before API 24 every network with internet capability is tracked, so the
                    // count can exceed one.
                    val builder = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    cm.registerNetworkCallback(builder.build(), networkCallback, mainHandler)
                }
            }
            // Set only after the call returns, so a failed registration can be retried by a later
            // register.
            registered = true
        } catch (e: Exception) {
            OracleLog.e("NETWORK", "注册网络监听失败", e)
        }
    }

    /**
     * 注销网络监听
     */
    fun unregister() {
        if (!registered || cm == null) return
        try {
            cm.unregisterNetworkCallback(networkCallback)
            // availableCount is not cleared here; doRegister resets it on the next registration.
            registered = false
        } catch (e: Exception) {
            OracleLog.e("NETWORK", "注销网络监听失败", e)
        }
    }
}
