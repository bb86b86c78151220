/*
 * Wraps a Boolean callback so that only the first post or invoke hands it to the main handler, and
 * every later call is dropped even if it passes a different flag.
 */
package com.cytavel.hb.web.offline.pkg

import com.cytavel.hb.web.WebContainerConsts
import java.util.concurrent.atomic.AtomicBoolean

class MainThreadOnceCallback(private val nextCall: (Boolean) -> Unit) : (Boolean) -> Unit {
    private val posted = AtomicBoolean(false)

    fun post(isInstantMode: Boolean) {
        if (posted.compareAndSet(false, true)) {
            WebContainerConsts.getMainHandler().post { nextCall(isInstantMode) }
        }
    }

    override fun invoke(isInstantMode: Boolean) {
        post(isInstantMode)
    }
}
