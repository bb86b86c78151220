/*
 * A LiveData in which an observer registered after a value was set or posted skips its first
 * callback, the one that would deliver that earlier value. The map links each caller's observer to
 * its wrapper so that removal can find the object that was really registered.
 */
package com.cytavel.hb.web.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal class StickyLiveData<T> : LiveData<T>() {

    private var hasSetValue: Boolean = false

    private val wrappers = HashMap<Observer<in T>, ObserverWrapper<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // getOrPut reuses the wrapper for an observer already seen, so registering it again keeps
        // its original sticky flag.
        super.observe(owner, wrappers.getOrPut(observer) { ObserverWrapper(observer, hasSetValue) })
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrappers.getOrPut(observer) { ObserverWrapper(observer, hasSetValue) })
    }

    public override fun setValue(value: T?) {
        super.setValue(value)
        hasSetValue = true
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        // When the caller passes a wrapper itself, its map entry is found and dropped by identity.
        if (wrapper === observer) wrappers.values.removeAll { it === observer }
        super.removeObserver(wrapper)
    }

    public override fun postValue(value: T?) {
        super.postValue(value)
        hasSetValue = true
    }

    // 注册时已有值则丢弃首次回调，避免收到注册前的旧值
    private class ObserverWrapper<V>(private val observer: Observer<in V>, private val sticky: Boolean) : Observer<V> {
        private var dispatched = false
        override fun onChanged(t: V) {
            if (!sticky || dispatched) {
                observer.onChanged(t)
            }
            dispatched = true
        }
    }

}
