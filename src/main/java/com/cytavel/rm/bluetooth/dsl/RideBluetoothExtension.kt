/*
 * Ends a callback-driven wait: after closeSelf, the continuation is resumed with the value only
 * while it is active and not cancelled, so late callbacks are ignored.
 */
package com.cytavel.rm.bluetooth.dsl

import com.cytavel.rm.bluetooth.wrapper.DefaultBluetoothGattCallbackProxy
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal fun <T> DefaultBluetoothGattCallbackProxy.resumeContinuation(
    continuation: CancellableContinuation<T>,
    value: T
) {
    /**
     * 关闭 注册的监听
     */
    closeSelf()

    /**
     * 执行 业务协程结果
     */
    if (continuation.isActive && !continuation.isCancelled) {
        continuation.resume(value)
    }
}
