/*
 * Shows a single caller-supplied view as the dialog body. CustomViewBuilder stores the view in a
 * CustomViewConfig, and build() passes that config to a new provider. createContentView wraps the
 * view in a vertical LinearLayout at full width and natural height.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/**
 * 弹框中仅有1个自定义view内容
 */
open class CustomViewProvider : BaseDialogContent() {

    override fun createContentView(context: Context): View? {

        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // addView rejects a null child and a view that already has a parent, so setCustomView must
        // supply a detached view before the content is created.
        linearLayout.addView(config.customView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        return linearLayout
    }



    class CustomViewConfig : DialogParams() {
        var customView: View? = null
    }

    /**
     * Casts again on each read; this works only when the params came from
     * CustomViewBuilder.createParams.
     */
    private val config: CustomViewConfig
        get() = alertParams as CustomViewConfig

    class CustomViewBuilder(context: Context) : DialogBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun setCustomView(contentView: View): CustomViewBuilder {
            (params as CustomViewConfig).customView = contentView
            return this
        }

        override fun createParams(): DialogParams {
            return CustomViewConfig()
        }

        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(context, CustomViewProvider().also {
                it.alertParams = params
            })
        }
    }
}
