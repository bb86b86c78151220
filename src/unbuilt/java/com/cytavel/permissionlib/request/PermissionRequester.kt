package com.cytavel.permissionlib.request

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.cytavel.permissionlib.util.PermissionUtils
import com.cytavel.permissionlib.dialog.PermissionSettingDialog
import com.yanzhenjie.permission.a_2
import com.yanzhenjie.permission.b_2
import com.yanzhenjie.permission.h

class PermissionRequester {

    /**
     * Returns 2 when i maps to no permission list, otherwise 1 if b_2.b returns true and 0 if not;
     * id 21 uses the Bluetooth check instead.
     */
    fun checkPermission(ctx: Context, i: Int): Int {
        if (isSpecialRequest(i)) {
            return isSpecialGranted(ctx)
        } else {
            val list = PermissionMapper.getPermissions(ctx, i)
            val ss = list?.toTypedArray()
            if (ss == null) return 2
            return if (b_2.b(ctx, *ss)) 1 else 0
        }
    }

    /**
     * Id 21 reports synchronously; if i maps to no permission list the callback is never invoked.
     */
    fun requestPermission(ctx: Context, i: Int, callback: (Int) -> Unit) {
        if (isSpecialRequest(i)) {
            callback.invoke(handleSpecialPermission(ctx))
        } else {
            val list = PermissionMapper.getPermissions(ctx, i)
            list?.apply {
                val ss = list.toTypedArray()
                b_2.a(ctx).a().a(*ss)
                    .a(SingleGrantAction(callback))
                    .b(SingleRationaleAction(ctx, ss, callback)).D_()
            }
        }
    }

    /**
     * Merges the lists of all ids and returns 2 only when none of them maps to anything, so
     * unmapped ids are ignored when others map.
     */
    fun checkPermissions(ctx: Context, permissions: ArrayList<Int>): Int {
        val list = ArrayList<String>()
        permissions.forEach {
            PermissionMapper.getPermissions(ctx, it)?.apply { list.addAll(this) }
        }
        if (list.isEmpty()) return 2
        val ss = list.toTypedArray()
        return if (b_2.b(ctx, *ss)) 1 else 0
    }

    fun requestPermissions(ctx: Context, permissions: ArrayList<Int>, callback: (Int) -> Unit) {
        val list = ArrayList<String>()
        permissions.forEach {
            PermissionMapper.getPermissions(ctx, it)?.apply { list.addAll(this) }
        }
        // Nothing mapped means the callback is never invoked, unlike the 2 returned by
        // checkPermissions.
        if (list.isEmpty()) return

        val ss = list.toTypedArray()
        b_2.a(ctx).a().a(*ss)
            .a(GroupGrantAction(callback))
            .b(GroupRationaleAction(ctx, ss, callback)).D_()
    }

    private fun isSpecialGranted(context: Context): Int {
        return if (PermissionUtils.isBluetoothReady(context)) 1 else 0
    }

    /**
     * Returns 0 only when isBluetoothAvailable is false; 1 is returned right after launching
     * settings, before the user acts there.
     */
    private fun handleSpecialPermission(context: Context): Int {
        if (!PermissionUtils.isBluetoothAvailable(context)) {
            return 0
        }
        if (!PermissionUtils.isBluetoothEnabled(context)) {
            context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }
        return 1
    }

    //特殊权限类型，不走运行时权限申请
    private fun isSpecialRequest(i: Int): Boolean {
        return i == 21
    }


    class SingleGrantAction(
        private val callback: (Int) -> Unit
    ) : a_2<List<String>> {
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
    ) : a_2<List<String>> {
        override fun onAction(data: List<String>) {
            onPermissionsRationale(data)
        }

        /**
         * Gives 0 at once when b_2.a returns false; otherwise the result comes later, from
         * re-running b_2.b inside the settings dialog callback.
         */
        fun onPermissionsRationale(pPermissions: List<String>) {
            val canShowSettingsUi = b_2.a(context, *ss)
            if (!canShowSettingsUi) {
                callback.invoke(0)
            } else {
                PermissionSettingDialog.show(
                    context,
                    pPermissions,
                    object : h.a {
                        override fun a() {
                            val granted = b_2.b(context, *ss)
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

    class GroupGrantAction(
        private val callback: (Int) -> Unit
    ) : a_2<List<String>> {
        override fun onAction(data: List<String>) {
            onPermissionsGranted(data)
        }

        fun onPermissionsGranted(pPermissions: List<String>) {
            callback.invoke(1)
        }
    }

    class GroupRationaleAction(
        private val context: Context,
        private val ss: Array<String>,
        private val callback: (Int) -> Unit
    ) : a_2<List<String>> {
        override fun onAction(data: List<String>) {
            onPermissionsRationale(data)
        }

        /**
         * Same flow as SingleRationaleAction, over the merged permissions of the group.
         */
        fun onPermissionsRationale(pPermissions: List<String>) {
            val canShowSettingsUi = b_2.a(context, *ss)
            if (!canShowSettingsUi) {
                callback.invoke(0)
            } else {
                PermissionSettingDialog.show(
                    context,
                    pPermissions,
                    object : h.a {
                        override fun a() {
                            val granted = b_2.b(context, *ss)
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
