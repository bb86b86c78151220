/*
 * Encodes logging strategy flags as bits of one Int: get tests a single key and set turns it on or
 * off.
 */
package com.cytavel.hb.logoracle.service

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object HBLogOracleStrategy {

    const val ALLOW_FILE_LOG = 0x04          // 允许文件日志(默认不打印文件日志)
    const val ALLOW_AUTO_PAGE_GATHER = 0x08  // 允许自动进行页面埋点(默认不埋页面)

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ALLOW_FILE_LOG, ALLOW_AUTO_PAGE_GATHER)
    annotation class StrategyKey

    /**
     * Infix and binds tighter than !=, so this tests (strategy and key) != 0; for example, 0x0C
     * with 0x04 gives true.
     */
    fun get(strategy: Int, key: Int) = strategy and key != 0

    fun set(strategy: Int, key: Int, enable: Boolean): Int {
        var newStrategy = strategy
        newStrategy = if (enable) {
            newStrategy or key
        } else {
            // Clears only the key's bits: 0x0C and 0x08.inv() leaves 0x04.
            newStrategy and key.inv()
        }
        return newStrategy
    }

}
