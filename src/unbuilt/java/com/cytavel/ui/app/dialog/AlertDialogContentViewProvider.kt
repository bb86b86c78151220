/*
 * Builds an alert dialog whose body is a view supplied by the caller. AlertBuilder stores that
 * view in its own AlertParams through setContentView. create() hands those params to a new
 * provider and wraps it in HMUIAlertDialog, and createView later reads them back, so the content
 * view must be set before create().
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout

open class AlertDialogContentViewProvider : BaseDialogContent() {
    override fun createView(context: Context): View {
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        view.addView(getAlertParams2().contentView, -1, -2)
        return view
    }

    private fun getAlertParams2(): AlertParams {
        // The cast holds only for params made by this file's AlertBuilder; any other AlertParams
        // subtype throws ClassCastException.
        return alertParams as AlertParams
    }

    class AlertParams : BaseDialogContent.AlertParams() {
        var contentView: View? = null
    }

    class AlertBuilder(context: Context) : BaseDialogContent.AlertBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): BaseDialogContent.AlertParams {
            return AlertParams()
        }

        fun setContentView(contentView: View): AlertBuilder {
            (alertParams as AlertParams).contentView = contentView
            return this
        }

        override fun create(): HMUIAlertDialog {
            val context = getContext()
            val dialogContent = AlertDialogContentViewProvider()
            dialogContent.setAlertParams(alertParams)
            return HMUIAlertDialog(context, dialogContent)
        }
    }
}
