/*
 * Wraps a single caller-supplied view as the content of an HMUIAlertDialog. Builder stores that
 * view in CustomViewOptions, and create() hands the params to a new provider. createContentView
 * then places the view at full width and content height inside a vertical LinearLayout.
 */
package com.cytavel.ui.app.dialog.v22

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog

open class CustomViewProvider : AbstractDialogContentProvider() {
    override fun createContentView(context: Context): View? {
        val wrapper = LinearLayout(context)
        wrapper.orientation = LinearLayout.VERTICAL
        val contentView: View? = options.customView
        // The view must be set before the content is created and must not already have a parent,
        // because addView rejects a null child and a child that has a parent.
        wrapper.addView(
            contentView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return wrapper
    }

    private val options: CustomViewOptions
        get() = alertParams as CustomViewOptions

    class CustomViewOptions : AlertParams() {
        var customView: View? = null
    }

    class Builder(context: Context) :
        ContentBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun contentView(contentView: View): Builder {
            (alertParams as CustomViewOptions).customView =
                contentView
            return this
        }

        override fun create(): HMUIAlertDialog {
            val provider =
                CustomViewProvider()
            provider.alertParams = alertParams
            return HMUIAlertDialog(context, provider)
        }

        override fun createAlertParams(): AlertParams {
            return CustomViewOptions()
        }
    }
}
