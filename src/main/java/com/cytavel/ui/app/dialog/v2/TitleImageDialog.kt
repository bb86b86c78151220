/*
 * Builds a dialog whose content view shows the title and whose bottom view shows an optional
 * image. TitleImageBuilder keeps the image in a TitleImageParams object, which it shares with the
 * TitleImageDialog it builds. The title comes from the base params. Each view is left out by
 * returning null when its value is missing.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ui.R
import com.cytavel.ui.util.setLineSpacingOrDefault

class TitleImageDialog : BaseDialogContent() {

    class TitleImageParams : DialogParams() {
        var image: Drawable? = null
    }

    open class TitleImageBuilder(
        context: Context
    ) : DialogBuilder(context) {
        init {
            setOrientation(LinearLayout.VERTICAL)
        }

        fun setImage(image: Drawable) = apply {
            (params as TitleImageParams).image = image
        }

        override fun createParams(): DialogParams {
            return TitleImageParams()
        }

        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(context, TitleImageDialog().apply {
                alertParams = this@TitleImageBuilder.params
            })
        }
    }

    override fun createContentView(context: Context): View? {
        // A null or empty title returns null, so the dialog gets no content view.
        if (alertParams.title.isNullOrEmpty()) {
            return null
        }
        return TextView(context).apply {
            tagView(this, "tag_title_text_view")
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
            text = alertParams.title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat())
            setTextColor(Color.BLACK)
            // Centered when the dialog is cancelable and left-aligned otherwise.
            gravity = if (params.cancelable) Gravity.CENTER else Gravity.LEFT
            setLineSpacingOrDefault(this)
        }
    }


    override fun createBottomView(context: Context): View? {
        // Without an image there is no bottom view.
        if (params.image == null) return null
        return ImageView(context).apply {
            tagView(this, "tag_content_edit_text_view")
            setImageDrawable(params.image)
            setPadding(0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), 0, 0)
            // FIT_CENTER together with adjustViewBounds keeps the drawable's aspect ratio, while
            // the 70dp limits below cap its size in both directions.
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
            maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
        }
    }

    /**
     * Public here, unlike the other dialogs; it casts alertParams on every read.
     */
    val params get() = alertParams as TitleImageParams

}
