/*
 * Callback for the two ways a user can leave a permission dialog.
 */
package com.cytavel.permissionlib.dialog

interface PermissionDialogCallback {
    //用户主动取消
    fun onCancel()

    //用户主动点击确定按钮
    fun onConfirm()
}
