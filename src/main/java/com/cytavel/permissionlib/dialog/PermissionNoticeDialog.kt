package com.cytavel.permissionlib.dialog

import android.app.Dialog
import android.content.Context
import com.cytavel.permissionlib.R

/**
 * The window of PermissionDialog: a plain dialog that shows the notice layout on a transparent
 * background.
 */
class PermissionNoticeDialog(context: Context) : Dialog(context, R.style.HMUI_TipDialog)
