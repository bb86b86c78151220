/*
 * Builds a dialog whose body stacks a grey text block above an image. TextImageBuilder stores the
 * text and drawable in a TextImageParams, and build() passes that same object to a new
 * TextImageDialog. createContentView then reads the object back to fill a vertical LinearLayout,
 * where both children take full width and wrap their height.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.R
import com.cytavel.ui.util.setLineSpacingOrDefault

open class TextImageDialog : BaseDialogContent() {

    /**
     * This getter re-reads and casts alertParams on every access, and it throws if alertParams is
     * not a TextImageParams.
     */
    private val params: TextImageParams get() = alertParams as TextImageParams

    class TextImageParams : DialogParams() {
        var text: CharSequence? = null
        var imageDrawable: Drawable? = null
    }

    open class TextImageBuilder(context: Context) : DialogBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun text(text: CharSequence): TextImageBuilder {
            (params as TextImageParams).text = text
            return this
        }

        fun imageDrawable(imageDrawable: Drawable): TextImageBuilder {
            (params as TextImageParams).imageDrawable = imageDrawable
            return this
        }

        /**
         * This must return TextImageParams, because both setters and the params getter cast to
         * that type.
         */
        override fun createParams(): DialogParams = TextImageParams()

        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(context, TextImageDialog().also { it.alertParams = params })
        }
    }

    override fun createContentView(context: Context): View? {
        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL

        val textContentView = TextView(context).apply {
            tagView("tag_content_text_view")
            // A null text shows nothing, and any spans carried by the CharSequence are kept.
            setText(params.text)
            // The dimension is resolved to pixels and applied in px units, so no second sp scaling
            // happens.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
            )
            setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
            typeface = Typeface.DEFAULT
            setLineSpacingOrDefault()
            // The image below uses the same 20dp side inset with no top padding, so the 10dp
            // bottom padding here is the only gap between text and image.
            setPadding(
                resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_10dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
            )
        }

        contentView.addView(
            textContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val imageView = ImageView(context).apply {
            tagView("tag_content_edit_text_view")
            // With a null drawable and WRAP_CONTENT height, the view shrinks to its 15dp bottom
            // padding.
            setImageDrawable(params.imageDrawable)
            // FIT_XY stretches the drawable to fill the view's bounds. adjustViewBounds lets the
            // height follow the drawable's aspect ratio once MATCH_PARENT fixes the width.
            scaleType = ImageView.ScaleType.FIT_XY
            adjustViewBounds = true
            setPadding(
                resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                0,
                resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
        }

        contentView.addView(
            imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return contentView
    }

}
