/*
 * Callback interface notified with the new state whenever the torch turns on or off.
 */
package com.cytavel.helloscan

/**
 * 描述：闪光灯开关事件监听器
 */
interface TorchListener {

    fun onTorchChanged(isOn: Boolean)
}
