package com.cytavel.common.utils

import android.content.Context
import app.util.AppVersionUtils
import com.meituan.android.walle.WalleChannelReader

/**
 * The app's version name and its source id (the channel written into the package; empty when the
 * package carries none).
 */
object HBVersionUtils {

    @JvmStatic
    fun getVersionName(context: Context?): String? {
        return context?.let { AppVersionUtils.getVersionName(it) }
    }

    @JvmStatic
    fun getSourceId(context: Context?): String {
        return context?.let { WalleChannelReader.getChannel(it) } ?: ""
    }
}
