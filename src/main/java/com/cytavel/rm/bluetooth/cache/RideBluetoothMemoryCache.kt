/*
 * Holds up to maxSize devices by name through weak references, each stamped with its last save
 * time. Stale or collected entries are pruned while the looper of the thread that called
 * startRecycle is idle. Entries stay in save order, so the oldest stamp always comes first, and
 * both eviction and the early exit in clearByAgeLimit depend on that order. The idle handler
 * detaches itself after one cleanup pass, so startRecycle must run again before the next pass.
 */
package com.cytavel.rm.bluetooth.cache

import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.os.MessageQueue
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class RideBluetoothMemoryCache(
    private val maxSize: Int = 60,
    private val ageLimit: Long = 180000 //3分钟
) : MessageQueue.IdleHandler {

    /**
     * Each value pairs a save time in milliseconds with a weak reference, so this cache alone
     * never keeps a device alive.
     */
    private val cacheContainer = LinkedHashMap<String, Pair<Long, WeakReference<BluetoothDevice>>>()
    private var lastRecycleTimeStamp = -1L  //上次回收的时间戳
    private val lock = Any()
    private val idleHandlerAttached = AtomicBoolean(false)

    fun clear() {
        synchronized(lock) {
            cacheContainer.clear()
        }
    }

    /**
     * Walks from the oldest entry, drops collected references and entries at least ageLimit old,
     * and stops at the first live, fresh entry. Example with ageLimit 180000: entries saved at 0
     * and 150000, checked at 200000, lose the first and keep the second.
     */
    private fun clearByAgeLimit() {

        synchronized(lock) {
            try {
                val curTime = System.currentTimeMillis()
                val it = cacheContainer.entries.iterator()
                while (it.hasNext()) {
                    val entry = it.next()
                    val lastUseTimeStamp = entry.value.first
                    if (entry.value.second.get() == null) {
                        it.remove()
                        continue
                    }
                    if (curTime - lastUseTimeStamp >= ageLimit) {
                        entry.value.second.clear()
                        it.remove()
                    } else {
                        return
                    }

                }
            } catch (e: Exception) {

            }
        }

    }

    /**
     * Reading does not refresh the timestamp, so age counts from the last save; an entry whose
     * device was collected is removed right away.
     */
    fun get(localName: String): BluetoothDevice? {

        synchronized(lock) {
            cacheContainer[localName]?.also { lastTimeMillisAndDevice ->
                val weakReference = lastTimeMillisAndDevice.second
                val device = weakReference.get()
                return if (device == null) {
                    weakReference.clear()
                    cacheContainer.remove(localName)
                    null
                } else {
                    device
                }
            }
        }
        return null
    }

    override fun queueIdle(): Boolean {
        //首次空闲时只记录时间戳
        if (lastRecycleTimeStamp <= 0) {
            lastRecycleTimeStamp = System.currentTimeMillis()
            return true //返回true，保持启用
        }

        if (System.currentTimeMillis() - lastRecycleTimeStamp >= ageLimit) { // 距上次回收达到ageLimit时做一次回收
            clearByAgeLimit()
            lastRecycleTimeStamp = System.currentTimeMillis()
            return false    // 返回false，移除IdleHandler，直到下次启用。
        }
        return true
    }

    fun remove(localName: String) {
        synchronized(lock) {
            cacheContainer.remove(localName)?.second?.clear()
        }
    }

    fun saveDevice(localName: String, device: BluetoothDevice) {
        synchronized(lock) {
            // A new name arriving at a full cache evicts the first key, the one saved longest ago;
            // saving a name that is already stored never evicts.
            if (!cacheContainer.containsKey(localName) && cacheContainer.size >= maxSize) {
                cacheContainer.remove(cacheContainer.keys.first())?.also { it.second.clear() }
            }
            val cacheTimeStamp: Pair<Long, WeakReference<BluetoothDevice>> =
                Pair(System.currentTimeMillis(), WeakReference(device))
            // Re-saving a name refreshes its time and moves it to the latest insertion slot.
            cacheContainer.remove(localName)
            cacheContainer[localName] = cacheTimeStamp
        }
    }

    fun startRecycle() {
        try {
            // With nothing cached, no handler is attached; any exception, such as one on a thread
            // without a Looper, leaves recycling off.
            if (cacheContainer.isEmpty()) {
                return
            }
            Looper.myQueue().addIdleHandler(this)
            idleHandlerAttached.compareAndSet(false, true)
        } catch (e: Exception) {
        }
    }

    fun stopRecycle() {
        try {
            // The handler is removed only if startRecycle marked it as attached.
            if (idleHandlerAttached.compareAndSet(true, false)) {
                Looper.myQueue().removeIdleHandler(this)
            }
        } catch (e: Exception) {
        }
    }
}
