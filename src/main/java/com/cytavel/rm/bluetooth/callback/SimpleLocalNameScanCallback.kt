/*
 * Accepts scan results whose device name exactly equals localName. The first match, or a cache
 * hit, sets an AtomicBoolean, so needNextScan turns false. It stays false until resetNeedNextScan
 * puts the flag back. Scan failure and cancel hooks are left empty.
 */
package com.cytavel.rm.bluetooth.callback

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult

import com.cytavel.rm.bluetooth.scanner.RideBluetoothScannerCallback

import java.util.concurrent.atomic.AtomicBoolean

/**
 * description 简单的通过localName去处理的扫描的回调
 */

abstract class SimpleLocalNameScanCallback(val localName: String) : RideBluetoothScannerCallback() {

    //扫描成功的标志，默认定义成false
    private val scanSuccess = AtomicBoolean(false)

    override fun onFindFromCache(cacheDevice: BluetoothDevice) {
        //如果是从缓存里面来找的到，直接认定扫描成功了
        scanSuccess.set(true)
    }

    override fun onScanFilter(scanResult: ScanResult): Boolean {
        val name = scanResult.device?.name
        if (name == localName) {
            //如果设备名称和想要的是一样的，就设置为true
            scanSuccess.set(true)
        }
        // A missing device or a missing name gives null, which never equals the non-null
        // localName, so such results are rejected.
        return scanResult.device?.name == localName
    }

    /**
     * 無論在哪一種情況，只要搜索到了我們想要的localName，那麼就會返回false，不過需要主動調用resetNeedNextScan，否則之後都只會返回false
     */
    override fun needNextScan() = scanSuccess.get().not()

    override fun onScanFailed(errorCode: Int) {}

    override fun onScanCancel() {}

    /**
     * 如果是重复的扫描
     */
    fun resetNeedNextScan() {
        scanSuccess.compareAndSet(true, false)
    }
}
