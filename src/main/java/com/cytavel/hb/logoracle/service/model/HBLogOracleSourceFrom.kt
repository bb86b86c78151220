/*
 * Encodes per-event source options as bit flags in an Int, with builders that set them and
 * predicates that test them. Bit 0 is unused; the two flags have the values 2 and 4.
 */
package com.cytavel.hb.logoracle.service.model

import kotlin.jvm.JvmOverloads

object HBLogOracleSourceFrom {

    const val KEY_ENABLE_SR = 1 shl 1

    const val KEY_ENABLE_ORACLE_SR = 1 shl 2

    fun default_(): Int {
        return 0
    }

    fun oracleSR(): Int {
        return create(false, true)
    }

    fun sr(): Int {
        return create(true, false)
    }

    /**
     * JvmOverloads gives Java callers create(), create(boolean) and create(boolean, boolean).
     */
    @JvmOverloads
    fun create(enableSR: Boolean = false, enableOracleSR: Boolean = false): Int {
        var sourceFrom = 0
        if (enableSR) {
            sourceFrom = sourceFrom or KEY_ENABLE_SR
        }
        if (enableOracleSR) {
            sourceFrom = sourceFrom or KEY_ENABLE_ORACLE_SR
        }
        return sourceFrom
    }

    fun isEnableSR(sourceFrom: Int): Boolean {
        // Infix and binds tighter than !=, so this tests (sourceFrom and 2) != 0; for example, 6
        // yields true and 4 yields false.
        return sourceFrom and KEY_ENABLE_SR != 0
    }

    fun isEnableOracleSR(sourceFrom: Int): Boolean {
        return sourceFrom and KEY_ENABLE_ORACLE_SR != 0
    }

}
