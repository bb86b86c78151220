/*
 * Builds the body of a dialog that shows an optional bold title and optional centered message
 * text, with an optional image underneath. createContentView stacks the title and text vertically,
 * and createBottomView supplies the image either as a full-width picture or as a centered 64dp
 * icon. ContentBuilder fills a ContentConfig through chained setters, and create() hands that
 * config to a new ContentDialog wrapped in an HMUIAlertDialog. Both view methods read their
 * settings through the config getter, so alertParams must be a ContentConfig before either is
 * called.
 */
package com.cytavel.ui.app.dialog.v22

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.cytavel.ui.util.setLineSpacingOrDefault

/**
 * 带图标的弹出框，可配文字的带大图的提示弹出框
 */
class ContentDialog : AbstractDialogContentProvider() {


    /**
     * Returns a vertical LinearLayout that is never null. A title view and a text view are added
     * only when their text is non-empty, so with neither set the layout is returned empty.
     */
    override fun createContentView(context: Context): View? {
        return LinearLayout(context).apply {
            this.orientation = LinearLayout.VERTICAL
            val title = alertParams.title
            // A null or empty title adds no view, so the message text then sits at the top of the
            // layout.
            if (!title.isNullOrEmpty()) {
                val titleView = TextView(context).apply {
                    setViewTag("tag_title_text_view")
                    if (config.contentText.isNullOrEmpty()) {
                        this.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
                    } else {
                        this.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
                    }
                    this.paint.isFakeBoldText = true
                    text = alertParams.title
                    // getDimensionPixelSize has already turned the sp dimension into pixels, so
                    // the size is set in COMPLEX_UNIT_PX to avoid scaling it a second time.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat())
                    setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_1A242729))
                    gravity = Gravity.CENTER
                    setLineSpacingOrDefault()
                }
                addView(titleView)
            }
            val contentText = config.contentText
            // The message text view is only added when contentText is non-empty. Its bottom
            // padding is 12dp, where the title uses 20dp.
            if (!contentText.isNullOrEmpty()) {
                val contentTextView = TextView(context).apply {
                    setViewTag("tag_content_text_view")
                    text = config.contentText
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
                    setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_5A6066))
                    gravity = Gravity.CENTER
                    typeface = Typeface.DEFAULT
                    setLineSpacingOrDefault()
                    setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp))
                }
                addView(contentTextView)
            }
        }
    }

    override fun createBottomView(context: Context): View? {
        // With no image there is no bottom view at all, whatever fullWidthImage is set to.
        val image = config.image
        if (image == null) {
            return null
        }
        // In full-width mode the ImageView is returned directly. Otherwise the image is wrapped in
        // a LinearLayout so that gravity can center a fixed-size icon.
        if (config.fullWidthImage) {
            return ImageView(context).apply {
                setViewTag("tag_content_edit_text_view")
                image?.let {
                    this.setImageDrawable(it)
                }
                setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
                scaleType = ImageView.ScaleType.FIT_XY
                // adjustViewBounds lets the wrap_content height follow the drawable's aspect ratio
                // while the width fills the parent.
                adjustViewBounds = true
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            }
        } else {
            return LinearLayout(context).apply {
                this.orientation = LinearLayout.VERTICAL
                val imageView = ImageView(context).apply {
                    setImageDrawable(config.image)
                    scaleType = ImageView.ScaleType.FIT_XY
                    // The icon is a fixed 64dp by 64dp square, and FIT_XY stretches any drawable
                    // to fill it exactly.
                    layoutParams = LinearLayout.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.hmui_size_64dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_64dp))
                }
                this.gravity = Gravity.CENTER
                (imageView.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp) / 2)
                addView(imageView)
            }
        }
    }

    /**
     * Casts on every access, so a ClassCastException is thrown if alertParams was set to anything
     * other than a ContentConfig.
     */
    val config: ContentConfig
        get() = alertParams as ContentConfig

    class ContentConfig : AlertParams() {
        var image: Drawable? = null
        var contentText: CharSequence? = null
        /**
         * When false, which is the default, the image is drawn as the small centered icon instead
         * of full width.
         */
        var fullWidthImage = false
    }

    open class ContentBuilder(context: Context) : AbstractDialogContentProvider.ContentBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        /**
         * Supplies the ContentConfig that every setter below casts alertParams to.
         */
        override fun createAlertParams(): AlertParams {
            return ContentConfig()
        }


        fun setContentText(charSequence: CharSequence): ContentBuilder {
            (this.alertParams as ContentConfig).contentText = charSequence
            return this
        }

        fun setImage(drawable: Drawable): ContentBuilder {
            (alertParams as ContentConfig).image = drawable
            return this
        }

        fun setFullWidthImage(fullWidthImage: Boolean): ContentBuilder {
            (alertParams as ContentConfig).fullWidthImage = fullWidthImage
            return this
        }

        /**
         * Each call builds a new ContentDialog from the builder's current params and wraps it with
         * the builder's context.
         */
        override fun create(): HMUIAlertDialog {
            val contentDialog = ContentDialog()
            contentDialog.alertParams = alertParams
            return HMUIAlertDialog(context, contentDialog)
        }
    }

}
