/*
 * Builds a dialog whose content stacks an optional title over an optional message and whose bottom
 * view is an optional image. TitleMessageImageBuilder fills a TitleMessageImageParams object with
 * the message, the image and a fill-width flag, and build shares that object with a new
 * TitleMessageImageDialog. createContentView takes the title from the base params and the message
 * from params, skips whichever is null or empty, and sets the title's padding according to whether
 * a message follows. createBottomView returns null when there is no image. Otherwise it either
 * stretches the image across the full width or fits it into a bounded box, depending on the flag.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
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
import com.cytavel.ui.util.setLineSpacingOrDefault

class TitleMessageImageDialog : BaseDialogContent() {

    class TitleMessageImageParams : DialogParams() {
        var message: CharSequence? = null
        var image: Drawable? = null
        /**
         * Chooses between a stretched full-width image and a centered image bounded to between
         * 70dp and 140dp on each side.
         */
        var isFillWidth: Boolean = false
    }

    open class TitleMessageImageBuilder(
        context: Context
    ) : DialogBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun setMessage(message: CharSequence) = apply {
            (params as TitleMessageImageParams).message = message
        }

        fun setImage(image: Drawable) = apply {
            (params as TitleMessageImageParams).image = image
        }

        fun setFillWidth(isFilWidth: Boolean) = apply {
            (params as TitleMessageImageParams).isFillWidth = isFilWidth
        }

        override fun createParams(): DialogParams {
            return TitleMessageImageParams()
        }

        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(context, TitleMessageImageDialog().apply {
                alertParams = this@TitleMessageImageBuilder.params
            })
        }
    }

    override fun createContentView(context: Context): View? {
        // Always returns a layout; when both the title and the message are empty, the layout
        // simply has no children.
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            //titleView
            if (!alertParams.title.isNullOrEmpty()) {
                val titleView = TextView(context).apply {
                    tagView(this, "tag_title_text_view")
                    // Without a message, the title uses 25dp side padding and 15dp bottom padding,
                    // the same as the message view. With a message, it uses 30dp sides and a 10dp
                    // bottom instead.
                    if (params.message.isNullOrEmpty()) {
                        setPadding(
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                            0,
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                        )
                    } else {
                        setPadding(
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                            0,
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                        )
                    }

                    text = alertParams.title
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat())
                    setTextColor(Color.BLACK)
                    gravity = Gravity.CENTER
                    setLineSpacingOrDefault(this)
                }
                addView(titleView)
            }


            //msgView
            if (!params.message.isNullOrEmpty()) {
                val messageView = TextView(context).apply {
                    tagView(this, "tag_content_text_view")
                    text = params.message
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
                    setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
                    gravity = Gravity.CENTER
                    typeface = Typeface.DEFAULT
                    setLineSpacingOrDefault(this)
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                        0,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                    )
                }
                addView(messageView)
            }
        }
    }

    override fun createBottomView(context: Context): View? {
        // Without an image there is no bottom view.
        if (params.image == null) {
            return null
        }
        return ImageView(context).apply {
            tagView(this, "tag_content_edit_text_view")
            // Fill-width mode uses FIT_XY with match-parent width and wrap-content height.
            // adjustViewBounds lets the height follow the drawable's aspect ratio, so the image
            // spans the full width with no top padding and 15dp below it.
            if (params.isFillWidth) {
                params.image?.let {
                    setImageDrawable(it)
                }
                setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
                scaleType = ImageView.ScaleType.FIT_XY
                adjustViewBounds = true
                // Only this branch sets layout params; the fixed-size branch leaves them to the
                // container the view is added to.
                layoutParams = FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT)
            } else {
                setImageDrawable(params.image)
                setPadding(
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
                // Fixed mode scales the drawable to fit while keeping its aspect ratio, within a
                // view of at least 70dp and at most 140dp on each side, with 20dp of padding above
                // and 15dp below.
                scaleType = ImageView.ScaleType.FIT_CENTER
                adjustViewBounds = true
                minimumWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
                minimumHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
                maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_140dp)
                maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_140dp)
            }
        }
    }

    val params get() = alertParams as TitleMessageImageParams
}
