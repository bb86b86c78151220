/*
 * Adapts a plain lambda into an annotation-based lifecycle observer that runs it when the observed
 * lifecycle reaches ON_DESTROY.
 */
package com.cytavel.rm.bluetooth

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

@Keep
class SimpleLifecycleObserver(
    private val onDestroyAction: () -> Unit,
) : LifecycleObserver {

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        onDestroyAction()
    }
}
