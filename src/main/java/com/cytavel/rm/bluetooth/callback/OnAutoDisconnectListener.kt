/*
 * Declares a single-method callback that is invoked when an automatic disconnect happens.
 */
package com.cytavel.rm.bluetooth.callback

interface OnAutoDisconnectListener {

    /**
     * 自动断开的回调
     */
    fun onAction()

}
