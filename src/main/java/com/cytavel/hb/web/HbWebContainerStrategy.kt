/*
 * Defines single-bit strategy flags and helpers that test, set or clear them in an Int mask;
 * isStrategyEnabled checks a flag against the mask HbWebContainerManager reports.
 */
package com.cytavel.hb.web

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object HbWebContainerStrategy {
    internal const val FLAG_BIT_1 = 1 shl 0 //1

    internal const val FLAG_BIT_2 = 1 shl 1 //2

    internal const val FLAG_BIT_4 = 1 shl 2 //4

    internal const val FLAG_BIT_8 = 1 shl 3 //8

    internal const val FLAG_BIT_16 = 1 shl 4 //16

    internal const val FLAG_BIT_32 = 1 shl 5 //32

    internal const val FLAG_BIT_64 = 1 shl 6 //64

    const val FLAG_BIT_128 = 1 shl 7 //128

    internal fun hasFlag(srcFlag: Int, targetFlag: Int): Boolean {
        return (srcFlag and targetFlag) != 0
    }

    /**
     * Clearing works by and-ing with the inverted flag, e.g. setFlag(3, 2, false) = 3 and ~2 = 1,
     * while setFlag(1, 2, true) = 3.
     */
    internal fun setFlag(srcFlag: Int, targetFlag: Int, add: Boolean): Int {
        return if (add) {
            srcFlag or targetFlag
        } else {
            srcFlag and targetFlag.inv()
        }
    }

    /**
     * With a strategy of 130, FLAG_BIT_2 and FLAG_BIT_128 are enabled and FLAG_BIT_1 is not.
     */
    fun isStrategyEnabled(value : Int) = (value and HbWebContainerManager.getStrategy()) != 0

    @IntDef(FLAG_BIT_1, FLAG_BIT_2, FLAG_BIT_4, FLAG_BIT_8, FLAG_BIT_16, FLAG_BIT_32, FLAG_BIT_64, FLAG_BIT_128)
    @Retention(AnnotationRetention.SOURCE)
    internal annotation class HbWebContainerStrategyKey
}
