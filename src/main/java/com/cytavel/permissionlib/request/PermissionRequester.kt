/*
 * Maps integer permission ids to Android runtime permission lists through PermissionMapper and
 * checks or requests them with AndPermission, reporting integers: 1 granted, 0 not granted, and 2
 * from the check methods when no permissions map. Requests answer asynchronously through an (Int)
 * -> Unit callback. The grant actions always pass 1, while the rationale actions pass 0 unless the
 * user returns from the settings dialog with everything granted. Only the single-id methods treat
 * id 21 specially, checking Bluetooth readiness or opening Bluetooth settings instead of asking
 * for permissions.
 */
package com.cytavel.permissionlib.request

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.cytavel.permissionlib.dialog.PermissionRationaleHelper
import com.cytavel.permissionlib.permission.PermissionMapper
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Setting
import device.BluetoothUtils

class PermissionRequester {

    /**
     * Returns 2 when i maps to no permission list, otherwise 1 if hasPermissions returns true and 0 if not;
     * id 21 uses the Bluetooth check instead.
     */
    fun checkPermission(ctx: Context, i: Int): Int {
        // Id 21 never reaches PermissionMapper, so its result is only 1 or 0, never 2.
        if (isSpecialRequest(i)) {
            return isSpecialGranted(ctx)
        } else {
            val list = PermissionMapper.getPermissions(ctx, i)
            val ss = list?.toTypedArray()
            if (ss == null) return 2
            return if (AndPermission.hasPermissions(ctx, *ss)) 1 else 0
        }
    }

    /**
     * When PermissionMapper returns null, the callback is never invoked, so a caller waiting on it
     * hears nothing.
     */
    fun requestPermission(ctx: Context, i: Int, callback: (Int) -> Unit) {
        if (isSpecialRequest(i)) {
            // The Bluetooth branch answers at once on the calling thread, unlike the runtime
            // branch below.
            callback.invoke(handleSpecialPermission(ctx))
        } else {
            val list = PermissionMapper.getPermissions(ctx, i)
            list?.apply {
                val ss = list.toTypedArray()
                // The denied action also receives the full array ss, so it can re-check every
                // requested permission and not only the subset that AndPermission hands it.
                AndPermission.with(ctx).runtime().permission(*ss)
                    .onGranted(SingleGrantAction(callback))
                    .onDenied(SingleRationaleAction(ctx, ss, callback)).start()
            }
        }
    }

    /**
     * Merges the lists of all ids into one check, so 1 means every mapped permission is held. Ids
     * that map to null are skipped, and isSpecialRequest is not consulted, so id 21 goes through
     * PermissionMapper here. For example, with ids [a, b] where only a maps to [CAMERA], only
     * CAMERA is checked.
     */
    fun checkPermissions(ctx: Context, permissions: ArrayList<Int>): Int {
        val list = ArrayList<String>()
        permissions.forEach {
            PermissionMapper.getPermissions(ctx, it)?.apply { list.addAll(this) }
        }
        // This is 2 only when no id contributed any permission.
        if (list.isEmpty()) return 2
        val ss = list.toTypedArray()
        return if (AndPermission.hasPermissions(ctx, *ss)) 1 else 0
    }

    fun requestPermissions(ctx: Context, permissions: ArrayList<Int>, callback: (Int) -> Unit) {
        val list = ArrayList<String>()
        permissions.forEach {
            PermissionMapper.getPermissions(ctx, it)?.apply { list.addAll(this) }
        }
        // Returns without invoking the callback, so nothing is reported for this request.
        if (list.isEmpty()) return

        val ss = list.toTypedArray()
        AndPermission.with(ctx).runtime().permission(*ss)
            .onGranted(GroupGrantAction(callback))
            .onDenied(GroupRationaleAction(ctx, ss, callback)).start()
    }

    private fun isSpecialGranted(context: Context): Int {
        return if (BluetoothUtils.isBluetoothReady(context)) 1 else 0
    }

    /**
     * Returns 0 only when isBluetoothSupported is false; 1 is returned right after launching
     * settings, before the user acts there.
     */
    private fun handleSpecialPermission(context: Context): Int {
        if (!BluetoothUtils.isBluetoothSupported(context)) {
            return 0
        }
        if (!BluetoothUtils.isBluetoothEnabled(context)) {
            // Settings are opened only when Bluetooth is supported but disabled, and either way
            // the method falls through to 1.
            context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }
        return 1
    }

    //特殊权限类型，不走运行时权限申请
    private fun isSpecialRequest(i: Int): Boolean {
        // Every other id takes the runtime-permission path.
        return i == 21
    }


    /**
     * Ignores the list it is given and always reports 1.
     */
    class SingleGrantAction(
        private val callback: (Int) -> Unit
    ) : Action<List<String>> {
        override fun onAction(data: List<String>) {
            onPermissionsGranted(data)
        }

        fun onPermissionsGranted(pPermissions: List<String>) {
            callback.invoke(1)
        }
    }

    class SingleRationaleAction(
        private val context: Context,
        private val ss: Array<String>,
        private val callback: (Int) -> Unit
    ) : Action<List<String>> {
        override fun onAction(data: List<String>) {
            onPermissionsRationale(data)
        }

        /**
         * Gives 0 at once when hasAlwaysDeniedPermission returns false; otherwise the result comes later, from
         * re-running hasPermissions inside the settings dialog callback.
         */
        fun onPermissionsRationale(pPermissions: List<String>) {
            // Checks the full requested array, not just pPermissions, so a permanent denial of any
            // of them leads to the dialog.
            val canShowSettingsUi = AndPermission.hasAlwaysDeniedPermission(context, *ss)
            if (!canShowSettingsUi) {
                callback.invoke(0)
            } else {
                PermissionRationaleHelper.showRationaleDialog(
                    context,
                    pPermissions,
                    object : Setting.Action {
                        override fun onAction() {
                            // Re-checks every requested permission after the user returns from
                            // settings, so a partial grant still gives 0.
                            val granted = AndPermission.hasPermissions(context, *ss)
                            if (!granted) {
                                callback.invoke(0)
                            } else {
                                callback.invoke(1)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Used by requestPermissions and behaves like SingleGrantAction.
     */
    class GroupGrantAction(
        private val callback: (Int) -> Unit
    ) : Action<List<String>> {
        override fun onAction(data: List<String>) {
            onPermissionsGranted(data)
        }

        fun onPermissionsGranted(pPermissions: List<String>) {
            callback.invoke(1)
        }
    }

    /**
     * Uses the same logic as SingleRationaleAction, with ss holding the merged permissions of all
     * requested ids.
     */
    class GroupRationaleAction(
        private val context: Context,
        private val ss: Array<String>,
        private val callback: (Int) -> Unit
    ) : Action<List<String>> {
        override fun onAction(data: List<String>) {
            onPermissionsRationale(data)
        }

        fun onPermissionsRationale(pPermissions: List<String>) {
            val canShowSettingsUi = AndPermission.hasAlwaysDeniedPermission(context, *ss)
            if (!canShowSettingsUi) {
                callback.invoke(0)
            } else {
                PermissionRationaleHelper.showRationaleDialog(
                    context,
                    pPermissions,
                    object : Setting.Action {
                        override fun onAction() {
                            val granted = AndPermission.hasPermissions(context, *ss)
                            if (!granted) {
                                callback.invoke(0)
                            } else {
                                callback.invoke(1)
                            }
                        }
                    })
            }
        }
    }
}
