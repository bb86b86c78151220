/*
 * Builds a message dialog whose content is either a styled text block or, when the text is null or
 * empty, a blank spacer. MessageBuilder stores the text and a pixel text size in a MessageParams
 * object, which build shares with a new MessageDialog. createContentView then reads both values
 * back through params.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.R
import com.cytavel.ui.util.setLineSpacingOrDefault

open class MessageDialog : BaseDialogContent() {

    class MessageParams : DialogParams() {
        var text: CharSequence? = null
        /**
         * Pixel size applied with COMPLEX_UNIT_PX; MessageBuilder sets it from the 14sp dimension,
         * and it stays 0 if nothing sets it.
         */
        var textSize: Int = 0
    }

    open class MessageBuilder(
        context: Context
    ) : DialogBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
            (params as MessageParams).textSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
        }
        
        fun setText(text: CharSequence) = apply {
            (params as MessageParams).text = text
        }

        override fun createParams(): DialogParams {
            return MessageParams()
        }

        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(context, MessageDialog().apply {
                alertParams = this@MessageBuilder.params
            })
        }
    }

    override fun createContentView(context: Context): View? {
        // With no text, an ImageView with no drawable and 20dp bottom padding is returned in place
        // of the text, leaving only blank space.
        return if (params.text.isNullOrEmpty()) {
            ImageView(context).apply {
                setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
            }
        } else
            TextView(context).apply {
                tagView(this, "tag_content_text_view")
                text = params.text
                setTextSize(TypedValue.COMPLEX_UNIT_PX, params.textSize.toFloat())
                setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_5A6066))
                // Text is centered when the dialog is cancelable and left-aligned otherwise.
                gravity = if (params.cancelable) Gravity.CENTER else Gravity.LEFT
                typeface = Typeface.DEFAULT
                setLineSpacingOrDefault(this)
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                )
            }
    }

    private val params get() = alertParams as MessageParams
}
