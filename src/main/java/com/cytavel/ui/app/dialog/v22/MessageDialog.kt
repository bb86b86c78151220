/*
 * Builds the body of a plain message dialog: a single TextView, or an empty padded ImageView used
 * as a spacer when there is no message. The text is centered when it fits on one line and
 * left-aligned when it wraps, which is decided after layout. MessageBuilder sets a default 14sp
 * text size in pixels and collects the message into a MessageConfig, which create() hands to a new
 * MessageDialog.
 */
package com.cytavel.ui.app.dialog.v22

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
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.cytavel.ui.util.setLineSpacingOrDefault

/**
 * 消息弹出框
 */
open class MessageDialog : AbstractDialogContentProvider() {


    /**
     * Any line count other than exactly 1, including 0 before the view has been laid out, leaves
     * the text left-aligned.
     */
    private fun alignText(textView: TextView) {
        if (textView.lineCount == 1) {
            textView.gravity = Gravity.CENTER
        } else {
            textView.gravity = Gravity.LEFT
        }
    }

    override fun createContentView(context: Context): View? {
        val contentText = config.contentText
        // A null or empty message gives a blank ImageView whose only effect is 20dp of bottom
        // spacing.
        return if (contentText.isNullOrEmpty()) {
            ImageView(context).apply {
                this.setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
            }
        } else {
            TextView(context).apply {
                setViewTag("tag_content_text_view")
                text = config.contentText
                setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize.toFloat())
                setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_5A6066))
                // lineCount is only known after layout, so alignment is posted to run later. Until
                // it runs, the text keeps the TextView's default gravity.
                post {
                    alignText(this)
                }
                typeface = Typeface.DEFAULT
                setLineSpacingOrDefault()
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
            }
        }
    }

    private val config: MessageConfig
        get() = alertParams as MessageConfig

    class MessageConfig : AlertParams() {
        var contentText: CharSequence? = null
        /**
         * Read as pixels when the text size is set. The value of 0 is replaced in the builder's
         * init by the pixel size of 14sp.
         */
        var textSize: Int = 0
    }

    open class MessageBuilder(context: Context) : ContentBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
            (this.alertParams as MessageConfig).textSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
        }


        fun setContentText(charSequence: CharSequence): MessageBuilder {
            (this.alertParams as MessageConfig).contentText = charSequence
            return this
        }


        override fun create(): HMUIAlertDialog {
            val messageDialog = MessageDialog()
            messageDialog.alertParams = alertParams
            return HMUIAlertDialog(context, messageDialog)
        }

        override fun createAlertParams(): AlertParams {
            return MessageConfig()
        }
    }


}
