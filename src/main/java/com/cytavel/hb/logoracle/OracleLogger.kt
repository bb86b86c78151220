/*
 * Writes tagged lines to standard output; e also appends the throwable's class name and message
 * when one is given.
 */
package com.cytavel.hb.logoracle

internal object OracleLogger {
    const val TAG = "HBLogOracle"

    fun d(msg: String) {
        println(TAG + "  " + msg)
    }

    fun e(msg: String, e: Throwable? = null) {
        val err = if (e != null) " | ${e.javaClass.simpleName}: ${e.message}" else ""
        println(TAG + "  [ERROR] $msg$err")
    }
}
