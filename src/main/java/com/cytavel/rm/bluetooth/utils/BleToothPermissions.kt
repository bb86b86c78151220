/*
 * Wraps BLE scanning on BluetoothAdapter with Android-version-dependent gates. From Android 10,
 * the adapter must be enabled and the needed runtime permissions granted before startScan;
 * otherwise a permission request is issued and the scan starts only once it is granted. The
 * file-level isCallBlue flag is shared by both gated branches. It is set when a request is issued
 * and cleared in its result callbacks, so at most one scan-triggered permission request is
 * outstanding. checkBlePermission offers the same kind of request as a success/fail callback pair,
 * outside that flag.
 */
package com.cytavel.rm.bluetooth.utils

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.cytavel.oho.flutter.hb_platform_permission_plugin.PermissionConfig
import com.cytavel.oho.flutter.hb_platform_permission_plugin.PermissionRequester
import com.cytavel.oho.flutter.hb_platform_permission_plugin.PermissionType
import com.yanzhenjie.platform.PlatformCallback

// 10001 is reported to the scan callback when Bluetooth is off or the permission was denied
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("MissingPermission")
fun BluetoothAdapter.startScanBle(
    context: Context,
    filters: MutableList<ScanFilter>? = null,
    settings: ScanSettings? = null,
    callback: ScanCallback? = null
) {
    // Android 12 and up need an enabled adapter plus BLUETOOTH_CONNECT, BLUETOOTH_SCAN and
    // ACCESS_FINE_LOCATION; missing any one of the three triggers the request below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (!this.isEnabled) {
            callback?.onScanFailed(10001)
            return
        }
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // bluetoothLeScanner can be null, in which case the safe call skips the scan and no
            // callback fires.
            this.bluetoothLeScanner?.startScan(filters, settings, callback)
        } else {
            // a permission request is already pending
            if (isCallBlue) {
                // A call arriving while a request is pending returns without starting a scan and
                // without notifying its callback.
                return
            } else {
                isCallBlue = true
            }
            PermissionRequester.request(
                context.applicationContext,
                PermissionConfig(PermissionType.BluePermission),
                callback = object : PlatformCallback() {
                    override fun onDenied(
                        deniedPermissions: MutableList<String>?,
                        permanentlyDeniedPermissions: MutableList<String>?
                    ) {
                        super.onDenied(deniedPermissions, permanentlyDeniedPermissions)
                        // The flag is cleared before the callback is notified, so a retry from
                        // inside onScanFailed is not blocked.
                        setCallBlue(false)
                        callback?.onScanFailed(10001)
                    }

                    override fun onGranted(permissions: MutableList<String>?) {
                        super.onGranted(permissions)
                        setCallBlue(false)
                        // Starts with the filters, settings and callback of the call that issued
                        // the request; the enabled check is not repeated.
                        this@startScanBle.bluetoothLeScanner?.startScan(
                            filters,
                            settings,
                            callback
                        )
                    }
                })
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        if (!this.isEnabled) {
            callback?.onScanFailed(10001)
            return
        }
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            this.bluetoothLeScanner?.startScan(filters, settings, callback)
        } else {
            if (isCallBlue) {
                return
            } else {
                isCallBlue = true
            }
            PermissionRequester.request(
                context.applicationContext,
                PermissionConfig(PermissionType.LocationPermission),
                callback = object : PlatformCallback() {
                    override fun onDenied(
                        deniedPermissions: MutableList<String>?,
                        permanentlyDeniedPermissions: MutableList<String>?
                    ) {
                        super.onDenied(deniedPermissions, permanentlyDeniedPermissions)
                        setCallBlue(false)
                        callback?.onScanFailed(10001)
                    }

                    override fun onGranted(permissions: MutableList<String>?) {
                        super.onGranted(permissions)
                        setCallBlue(false)
                        this@startScanBle.bluetoothLeScanner?.startScan(
                            filters,
                            settings,
                            callback
                        )
                    }
                })
        }
    } else {
        // Below Android 10 neither the enabled state nor any permission is checked; an exception
        // is printed and the callback is not told.
        try {
            this.bluetoothLeScanner?.startScan(filters, settings, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}


@SuppressLint("MissingPermission")
fun BluetoothAdapter.stopScanBle(callback: ScanCallback? = null) {
    // Must receive the same callback instance that was passed to startScanBle, since the platform
    // matches the scan to stop by that instance.
    this.bluetoothLeScanner?.stopScan(callback)
}

/**
 * Process-wide and shared by both gated branches of startScanBle, and exposed through the two
 * accessors below; checkBlePermission neither reads nor sets it.
 */
private var isCallBlue = false

fun isCallBlue() = isCallBlue

fun setCallBlue(callBlue: Boolean) {
    isCallBlue = callBlue
}

/**
 * From Android 12 the request is made unconditionally, even if already granted; below that,
 * success runs at once with no check, so location permission is not covered here.
 */
fun Context.checkBlePermission(success: () -> Unit, fail: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PermissionRequester.request(
            this.applicationContext,
            PermissionConfig(PermissionType.BluePermission),
            callback = object : PlatformCallback() {
                override fun onDenied(
                    deniedPermissions: MutableList<String>?,
                    permanentlyDeniedPermissions: MutableList<String>?
                ) {
                    super.onDenied(deniedPermissions, permanentlyDeniedPermissions)
                    fail()
                }

                override fun onGranted(permissions: MutableList<String>?) {
                    super.onGranted(permissions)
                    success()

                }
            })
    } else {
        success()
    }
}


fun Context.release() {
}

fun BluetoothAdapter.release(context: Context) {
}
