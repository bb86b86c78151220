package com.cytavel.deviceinfo.oaid

/**
 * 设备id状态：code 为 0 表示成功，value 为设备id值
 */
data class DeviceIdState(var code: Int, var value: String?)
