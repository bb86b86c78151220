/*
 * Read outcome: a state, plus an optional extra code and the data read.
 */
package com.cytavel.rm.bluetooth.model

data class RideBluetoothReadResult(
    val state: RideBluetoothReadState,/*读结果状态*/
    val extraCode: Int? = null,/*扩展码*/
    val data: String? = null/*读到的数据*/
)
