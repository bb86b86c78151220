/*
 * Reads a tag once from com.adyen.checkout.core.log.a.a() when the file loads, and a() returns
 * that same value.
 */
@file:JvmName("c")

package com.adyen.checkout.googlepay.model

private val TAG: String = com.adyen.checkout.core.log.a.a()

fun a(): String {
    return TAG
}
