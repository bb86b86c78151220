/*
 * Builds a dialog body made of just a title and an optional image. createContentView returns the
 * title TextView, or null when there is no title, and createBottomView returns the image, or null
 * when there is none. TitleImageBuilder stores the image in a TitleImageConfig, and create()
 * passes that config to a new TitleImageDialog inside an HMUIAlertDialog. Unlike the other
 * builders in this package, it passes VERTICAL to setOrientation.
 */
package com.cytavel.ui.app.dialog.v22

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
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.cytavel.ui.util.setLineSpacingOrDefault

/**
 * 只有标题和图片的弹出框
 */
class TitleImageDialog : AbstractDialogContentProvider() {

    class TitleImageConfig : AlertParams() {
        var image: Drawable? = null
    }

    override fun createContentView(context: Context): View? {
        val title = alertParams.title
        // A null or empty title gives no content view, so the dialog shows at most the image.
        if (title.isNullOrEmpty()) {
            return null
        }
        val textView = TextView(context).apply {
            setViewTag("tag_title_text_view")
            this.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
            text = alertParams.title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat())
            setTextColor(Color.BLACK)
            // The title is centered when the dialog is cancelable and left-aligned when it is not.
            gravity = if (config.cancelable) {
                Gravity.CENTER
            } else {
                Gravity.LEFT
            }
            setLineSpacingOrDefault()
        }
        return textView
    }

    override fun createBottomView(context: Context): View? {
        if (config.image == null) {
            return null
        }
        val imageView = ImageView(context).apply {
            setViewTag("tag_content_edit_text_view")
            setImageDrawable(config.image)
            // The 20dp top padding keeps the image apart from the title above it.
            setPadding(0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), 0, 0)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // maxWidth and maxHeight only take effect when adjustViewBounds is true. With
            // FIT_CENTER, the image keeps its aspect ratio inside a box of at most 70dp by 70dp.
            adjustViewBounds = true
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
            maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
        }
        return imageView
    }

    /**
     * Casts on every access, so alertParams must be a TitleImageConfig when either view is built.
     */
    val config: TitleImageConfig
        get() = alertParams as TitleImageConfig


    open class TitleImageBuilder(context: Context) : ContentBuilder(context) {
        init {
            setOrientation(LinearLayout.VERTICAL)
        }

        override fun createAlertParams(): AlertParams {
            return TitleImageConfig()
        }

        fun setImage(drawable: Drawable): TitleImageBuilder {
            (this.alertParams as TitleImageConfig).image = drawable
            return this
        }

        /**
         * Each call creates a new TitleImageDialog from the builder's current params and wraps it
         * in an HMUIAlertDialog with the builder's context.
         */
        override fun create(): HMUIAlertDialog {
            val titleImageDialog = TitleImageDialog()
            titleImageDialog.alertParams = alertParams
            return HMUIAlertDialog(context, titleImageDialog)
        }
    }
}
