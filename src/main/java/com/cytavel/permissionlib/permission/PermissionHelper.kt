/*
 * Maps integer permission types to Android permission strings through PermissionMapper, then
 * checks or requests them with AndPermission and reports the result codes listed below. The
 * single-type methods send type 21 to Bluetooth service checks instead, while the list methods
 * merge every type's strings into one check or request. Requests answer through a callback: the
 * grant actions always report 1, and the denial actions either report 0 at once or, when some
 * permission is always denied, wait for a rationale dialog and re-check. When no type maps to any
 * permission, the request methods return without calling the callback.
 */
package com.cytavel.permissionlib.permission

import android.content.Context
import android.content.Intent
import android.provider.Settings

import com.cytavel.permissionlib.dialog.PermissionRationaleHelper
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Setting

import device.BluetoothUtils

// Result codes: 1 = granted, 0 = denied, 2 = no runtime permissions to check.
class PermissionHelper {

    /**
     * Types that map to null are skipped. Returns 2 when nothing maps, and 1 only if hasPermissions holds for
     * the merged list. Type 21 gets no Bluetooth handling here.
     */
    fun checkPermissions(ctx: Context, permissions: ArrayList<Int>): Int {

        // Strings are appended in input order, and duplicates are not removed.
        val allPermission = ArrayList<String>()
        for (i in permissions) {
            PermissionMapper.getPermissions(ctx, i)?.let { allPermission.addAll(it) }
        }
        if (allPermission.isEmpty()) return 2
        return if (AndPermission.hasPermissions(ctx, *allPermission.toTypedArray())) {
            1
        } else {
            0
        }
    }

    fun checkPermission(ctx: Context, permission: Int): Int {
        if (isBluetoothPermission(permission)) {
            // Type 21 never reaches the mapper here, so it yields 1 or 0 from Bluetooth readiness
            // and never 2.
            return checkServiceEnabled(ctx)
        }
        // The elvis returns 2 from the whole method when the type maps to null, so the !! below
        // cannot fail.
        val permissionList: Array<String>? = PermissionMapper.getPermissions(ctx, permission)?.toTypedArray() ?: return 2
        return if (AndPermission.hasPermissions(ctx, *permissionList!!)) {
            1
        } else {
            0
        }
    }

    fun requestPermission(ctx: Context, permission: Int, callback: ((Int) -> Unit)) {

        if (isBluetoothPermission(permission)) {
            // Answers synchronously, because ensureBluetooth returns 1 as soon as the settings
            // screen is launched, without waiting for the user to turn Bluetooth on.
            callback.invoke(ensureBluetooth(ctx))
            return
        }

        val permissions = PermissionMapper.getPermissions(ctx, permission)?.toTypedArray()
            ?: run {
                // An unmapped type ends the request here, and the callback is never invoked.
                return
            }
        // The request runs asynchronously, and its outcome arrives later through the grant or
        // denial action.
        AndPermission.with(ctx)
            .runtime()
            .permission(*permissions)
            .onGranted(SingleGrantCallback(callback))
            .onDenied(SingleDeniedHandler(ctx, permissions, callback))
            .start()
    }

    /**
     * The granted list from AndPermission is ignored, and any grant reports 1.
     */
    private class SingleGrantCallback<T: Any?>(private val callback: ((Int) -> Unit)): Action<T> {
        override fun onAction(result: T) {
            onGranted(result as List<String>?)
        }
        fun onGranted(permissions: List<String>?) {
            callback.invoke(1)
        }
    }

    private class SingleDeniedHandler<T: Any?>(
        private val context: Context,
        private val permissions: Array<String>,
        private val callback: ((Int) -> Unit)
    ): Action<T> {
        override fun onAction(result: T) {
            onDenied(result as List<String>?)
        }
        fun onDenied(permissions: List<String>?) {
            // When hasAlwaysDeniedPermission holds, the result waits for the rationale dialog's action and is then
            // re-checked. Otherwise 0 is reported at once.
            if (AndPermission.hasAlwaysDeniedPermission(context, *this.permissions)) {
                // The dialog gets the denied list passed in, which shadows the field, while the
                // re-check below uses this.permissions, the full requested set.
                PermissionRationaleHelper.showRationaleDialog(
                    context,
                    permissions,
                    object : Setting.Action {
                        override fun onAction() {
                            callback.invoke(
                                if (AndPermission.hasPermissions(context, *this@SingleDeniedHandler.permissions)) {
                                    1
                                } else {
                                    0
                                }
                            )
                        }
                    }
                )
            } else {
                callback.invoke(0)
            }
        }
    }

    /**
     * Type 21 gets no Bluetooth handling here and goes through the mapper like any other type.
     */
    fun requestPermissions(ctx: Context, permissions: ArrayList<Int>, callback: ((Int) -> Unit)) {
        val allPermission = ArrayList<String>()
        for (i in permissions) {
            PermissionMapper.getPermissions(ctx, i)?.let { allPermission.addAll(it) }
        }

        // As in requestPermission, nothing to request means the callback is never invoked.
        if (allPermission.isEmpty()) {
            return
        }

        val permissionList = allPermission.toTypedArray()
        AndPermission.with(ctx)
            .runtime()
            .permission(*permissionList)
            .onGranted(MultiGrantCallback(callback))
            .onDenied(MultiDeniedHandler(ctx, permissionList, callback))
            .start()
    }

    /**
     * The whole merged batch gets a single result, so any grant reports 1 no matter which strings
     * were listed.
     */
    private class MultiGrantCallback<T: Any?>(private val callback: ((Int) -> Unit)): Action<T> {
        override fun onAction(result: T) {
            onGranted(result as List<String>?)
        }
        fun onGranted(permission: List<String>?) {
            callback.invoke(1)
        }
    }

    private class MultiDeniedHandler<T: Any?>(
        private val context: Context,
        private val permissions: Array<String>,
        private val callback: ((Int) -> Unit)
    ): Action<T> {
        override fun onAction(result: T) {
            onDenied(result as List<String>?)
        }
        fun onDenied(permission: List<String>?) {
            if (AndPermission.hasAlwaysDeniedPermission(context, *permissions)) {
                // The dialog shows the denied subset, but for the re-check below to report 1,
                // every requested permission must be held.
                PermissionRationaleHelper.showRationaleDialog(
                    context,
                    permission,
                    object : Setting.Action {
                        override fun onAction() {
                            callback.invoke(
                                if (AndPermission.hasPermissions(context, *this@MultiDeniedHandler.permissions)) {
                                    1
                                } else {
                                    0
                                }
                            )
                        }
                    }
                )
            } else {
                callback.invoke(0)
            }
        }
    }


    private fun checkServiceEnabled(context: Context): Int {
       return if(BluetoothUtils.isBluetoothReady(context)){
            1
        }else{
            0
        }
    }

    // Permission type 21 is handled as the Bluetooth service rather than a runtime permission.
    private fun isBluetoothPermission(permission: Int): Boolean {
        return permission == 21
    }

    // Returns 0 when Bluetooth is unsupported, otherwise 1 (opening the settings if it is off).
    private fun ensureBluetooth(context: Context): Int {
        if(!BluetoothUtils.isBluetoothSupported(context)){
            return 0
        }
        if(!BluetoothUtils.isBluetoothEnabled(context)){
            context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }
        // Reaching here means Bluetooth is supported, and 1 is returned whether or not the user
        // then enables it.
        return 1
    }
}
