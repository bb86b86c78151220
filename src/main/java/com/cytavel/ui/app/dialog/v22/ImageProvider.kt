/*
 * Shows an HMUIAlertDialog whose body is one clickable image, with no title, a transparent root,
 * and an optional close row. Builder stores the drawable and click listener in ImageOptions, and
 * create() hands those params to a new provider. When the dialog builds its views, it calls the
 * overridden create methods: createTitleView gives none, and createCloseView gives a row only if
 * showCloseButton is set. adjustLayout clears the root background, so only the image and the close
 * row are visible.
 */
package com.cytavel.ui.app.dialog.v22

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.cytavel.ui.view.ThrottledClickListener

class ImageProvider : AbstractDialogContentProvider() {
    override fun createContentView(context: Context): View? {
        val imageView = ImageView(context)
        setViewTag(imageView, "tag_content_edit_text_view")
        imageView.setImageDrawable(options.imageDrawable)
        imageView.setPadding(0, 0, 0, 0)
        imageView.adjustViewBounds = true
        // The white background fills any padding or transparent parts of the image, because the
        // root behind it is transparent.
        imageView.setBackgroundColor(Color.WHITE)
        imageView.setOnClickListener(ThrottledClickListener(options.imageClickListener))
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The 30dp bottom margin separates the image from the close row.
            bottomMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
        }
        return imageView
    }

    override fun createCloseView(context: Context): View? {
        var closeView: LinearLayout? = null
        // When showCloseButton is false, this returns null and no close row is created.
        if (alertParams.showCloseButton) {
            closeView = LinearLayout(context)
            closeView.orientation = LinearLayout.HORIZONTAL
            closeView.gravity = Gravity.CENTER_HORIZONTAL
            val imageView = ImageView(context)
            setViewTag(imageView, "tag_button_close")
            imageView.setImageResource(R.drawable.hmui_dialog_icon_close)
            // The listener is set on the full-width row rather than on the icon, so a tap anywhere
            // across the row dismisses the dialog.
            closeView.setOnClickListener {
                // Any exception from dismiss is printed and not passed on to the click dispatch.
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            closeView.addView(imageView)
            closeView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }
        return closeView
    }

    override fun adjustLayout(
        context: Context,
        rootView: RelativeLayout,
        topView: View?,
        contentView: View?,
        bottomView: View?,
        extraView: View?
    ) {
        super.adjustLayout(context, rootView, topView, contentView, bottomView, extraView)
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Returning null leaves the dialog with no title area.
     */
    override fun createTitleView(context: Context): View? {
        return null
    }

    /**
     * The cast holds only when alertParams is an ImageOptions, and Builder.createAlertParams
     * supplies that type.
     */
    val options: ImageOptions
        get() = alertParams as ImageOptions

    class ImageOptions : AlertParams() {
        var imageDrawable: Drawable? = null
        var imageClickListener: View.OnClickListener? = null
    }

    open class Builder(context: Context) :
        ContentBuilder(context) {
        init {
            // Image dialogs use the horizontal orientation, as the custom view builder does.
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun imageClickListener(imageClickListener: View.OnClickListener): Builder {
            (alertParams as ImageOptions).imageClickListener =
                imageClickListener
            return this
        }

        fun imageDrawable(imageDrawable: Drawable): Builder {
            (alertParams as ImageOptions).imageDrawable = imageDrawable
            return this
        }

        override fun create(): HMUIAlertDialog {
            val provider =
                ImageProvider()
            provider.alertParams = alertParams
            return HMUIAlertDialog(context, provider)
        }

        override fun createAlertParams(): AlertParams {
            return ImageOptions()
        }
    }
}
