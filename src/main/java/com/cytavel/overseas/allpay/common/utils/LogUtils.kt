package com.cytavel.overseas.allpay.common.utils

import android.util.Log

/**
 * 海外支付模块日志
 */
object LogUtils {
    private const val TAG = "OAP"

    fun log(msg: String, tag: String = TAG) {
        Log.i(tag, msg)
    }

    fun d(msg: String, tag: String = TAG) = Log.d(tag, msg)

    fun debug(msg: String, tag: String = TAG) = Log.d(tag, msg)

    fun i(msg: String, tag: String = TAG) = Log.i(tag, msg)

    fun info(msg: String, tag: String = TAG) = Log.i(tag, msg)

    fun warn(msg: String, tag: String = TAG) = Log.w(tag, msg)

    fun e(msg: String, tag: String = TAG) = Log.e(tag, msg)

    fun error(msg: String, tag: String = TAG) = Log.e(tag, msg)
}
