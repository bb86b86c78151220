/*
 * Command payload for a single read or write.
 */
package com.cytavel.rm.bluetooth.model

data class RideBluetoothWriteData(
    val readType: Int,/*读写类型*/
    val isLongCommand: Boolean,/*是否为长指令*/
    val bluetoothKey: ArrayList<String>,/*需要读写的指令内容*/
    val singleBluetoothKey: ArrayList<String>? = null,/*多个单段指令*/
) {
    /**
     * Returns false only when bluetoothKey is empty and singleBluetoothKey is null or empty.
     */
    fun check(): Boolean {
        return !(bluetoothKey.size <= 0 && singleBluetoothKey.isNullOrEmpty())
    }
}
