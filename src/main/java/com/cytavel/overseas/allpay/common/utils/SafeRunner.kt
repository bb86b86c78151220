/*
 * Runs block, printing and swallowing any Throwable, Errors included.
 */
package com.cytavel.overseas.allpay.common.utils

fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
