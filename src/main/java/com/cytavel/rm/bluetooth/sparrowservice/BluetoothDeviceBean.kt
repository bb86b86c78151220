/*
 * One scanned bike; grade defaults to -1 and the scanner fills it with the RSSI.
 */
package com.cytavel.rm.bluetooth.sparrowservice

data class BluetoothDeviceBean(
    var bikeNo: String? = null,
    var grade: Int? = -1
)
