/*
 * Accepts only scan results whose value from RideBluetoothUtils.analysisHBBikeNo equals bikeNo. A
 * match here, or a hit through onFindFromCache, sets an AtomicBoolean, and needNextScan returns
 * its inverse. Once set, needNextScan keeps returning false until resetNeedNextScan clears the
 * flag. The failure and cancel hooks do nothing, and needScanEvent is fixed to true for every
 * subclass.
 */
package com.cytavel.rm.bluetooth.callback

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult

import com.cytavel.rm.bluetooth.scanner.RideBluetoothScannerCallback
import com.cytavel.rm.bluetooth.utils.RideBluetoothUtils

import java.util.concurrent.atomic.AtomicBoolean

/**
 * description 通过车辆编号过滤的扫描的回调
 */

abstract class OHOBikeBluetoothScanCallback(val bikeNo: String) : RideBluetoothScannerCallback() {

    //扫描成功的标志，默认定义成false
    private val scanSuccess = AtomicBoolean(false)

    override fun onFindFromCache(cacheDevice: BluetoothDevice) {
        //如果是从缓存里面来找的到，直接认定扫描成功了
        scanSuccess.set(true)
    }

    final override fun needScanEvent(): Boolean {
        return true
    }

    override fun onScanFilter(scanResult: ScanResult): Boolean {
        val bike = RideBluetoothUtils.analysisHBBikeNo(scanResult)
        if (bikeNo == bike) {
            //如果车辆编号和想要的是一样的，就设置为true
            scanSuccess.set(true)
        }
        // If the parsed value is null, it never equals the non-null bikeNo, so the result is
        // rejected.
        return bikeNo == bike
    }

    /**
     * 無論在哪一種情況，只要搜索到了我們想要的bikeno，那麼就會返回false，不過需要主動調用resetNeedNextScan，否則之後都只會返回false
     */
    override fun needNextScan() = scanSuccess.get().not()

    override fun onScanFailed(errorCode: Int) {}

    override fun onScanCancel() {}

    fun resetNeedNextScan() {
        scanSuccess.compareAndSet(true, false)
    }
}
