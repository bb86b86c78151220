package com.cytavel.doraemonkitnoop

import android.content.Context

/**
 * Entries the debug kit's panel offers. This build's kit has no panel of its own: a debug tool
 * opens an entry with openFlutterDebug; an entry nobody registered does nothing.
 */
object DebugKitEntry {

    private var flutterDebug: ((Context) -> Unit)? = null

    fun registerFlutterDebug(opener: (Context) -> Unit) {
        flutterDebug = opener
    }

    fun openFlutterDebug(context: Context) {
        flutterDebug?.invoke(context)
    }
}
