package com.cytavel.overseas.allpay.common.view

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import android.app.Dialog
import com.cytavel.overseas.allpay.common.R

// A Dialog: the androidx AppCompatDialog in the build (activity 1.5.1 under lifecycle 2.6) cannot be
// subclassed from Kotlin, whose compiler finds its final getLifecycle() no implementation of
// LifecycleOwner.lifecycle.
class BottomLoadingDialog : Dialog {

    constructor(context: Context) : this(context, R.style.Oap_AppCompat_BottomDialog)

    constructor(context: Context, themeResId: Int = R.style.Oap_AppCompat_BottomDialog) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(
        context, cancelable, cancelListener
    )

    var onShowCallback: (() -> Unit)? = null

    override fun show() {
        // Set before super.show(): zero decor padding lets the full-width layout reach the screen
        // edges, docked at the bottom.
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
        super.show()
        // Runs on every show, after the dialog is already visible.
        onShowCallback?.invoke()
    }

}
