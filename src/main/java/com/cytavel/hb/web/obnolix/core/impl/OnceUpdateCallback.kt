/*
 * Wraps a NativeViewCallback so that only the first onResult reaches it, and compareAndSet keeps
 * this true across threads. Later results are dropped, and with a null callback each call returns
 * without setting the flag.
 */
package com.cytavel.hb.web.obnolix.core.impl

import com.cytavel.hb.web.obnolix.core.NativeViewFactory
import com.cytavel.hb.web.obnolix.core.NativeViewUpdateResult
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 单次回调
 */
class OnceUpdateCallback(private val callback: NativeViewFactory.NativeViewCallback?) :
    NativeViewFactory.NativeViewCallback {

    private val hasCall by lazy {
        AtomicBoolean(false)
    }

    override fun onResult(result: NativeViewUpdateResult?) {
        if (callback == null) {
            return
        }

        if (hasCall.compareAndSet(false, true)) {
            callback.onResult(result)
        }
    }
}
