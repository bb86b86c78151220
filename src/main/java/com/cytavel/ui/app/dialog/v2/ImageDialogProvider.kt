/*
 * Shows a dialog whose body is a single clickable image, with an optional close button and no
 * bottom area. ImageBuilder stores the drawable and the click listener in an ImageConfig, which
 * build() passes to a new provider. createContentView reads that config back through getConfig,
 * and createCloseView reads the closeButtonEnabled flag from alertParams. After the base layout
 * runs, adjustLayout clears the root background, so only the image and the close control show.
 */
package com.cytavel.ui.app.dialog.v2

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
import com.cytavel.ui.view.ThrottledClickListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ImageDialogProvider : BaseDialogContent() {

    override fun createBottomView(context: Context): View? {
        // Returning null leaves the bottom area empty, so the dialog has no buttons.
        return null
    }

    override fun createContentView(context: Context): View? {
        val imageView = ImageView(context).apply {
            // Tagged with CONTENT_EDIT_TEXT_TAG, so findViewByTag with that tag returns this
            // image.
            tagView(this, IDialogContentProvider.CONTENT_EDIT_TEXT_TAG)
            setImageDrawable(getConfig().imageDrawable)
            setPadding(0, 0, 0, 0)
            // Lets the view resize its bounds to keep the drawable's aspect ratio.
            adjustViewBounds = true
            setBackgroundColor(Color.WHITE)
            // Clicks go through ThrottledClickListener wrapping the configured listener, which is
            // null if setImageClickListener was never called.
            setOnClickListener(ThrottledClickListener(getConfig().imageClickListener))
        }
        imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            // The 30dp bottom margin leaves space beneath the image.
            bottomMargin = context.resources.getDimensionPixelSize((R.dimen.hmui_size_30dp))
        }
        return imageView
    }

    override fun createCloseView(context: Context): View? {
        // Without closeButtonEnabled, no close view is built and null is returned.
        if (alertParams.closeButtonEnabled) {
            return LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_HORIZONTAL
                val imageView = ImageView(context).apply {
                    tagView(this, IDialogContentProvider.CLOSE_TAG)
                    setImageResource(R.drawable.hmui_dialog_icon_close)
                }
                // The listener sits on the full-width centered row rather than only the icon, so a
                // tap anywhere across the row dismisses the dialog.
                setOnClickListener { v ->
                    try {
                        // Any exception from dismiss is printed and swallowed, so the click is
                        // still reported to the analytics helper on the next line.
                        dialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                addView(imageView)
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            }
        }
        return null
    }

    override fun adjustLayout(context: Context, rootView: RelativeLayout, titleView: View?, closeView: View?, contentView: View?, bottomView: View?) {
        super.adjustLayout(context, rootView, titleView, closeView, contentView, bottomView)
        // Set after the base call, so it is the last background applied to the root.
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    class ImageConfig : DialogParams() {
        var imageDrawable: Drawable? = null
        var imageClickListener: View.OnClickListener? = null
    }

    /**
     * Casts on each call; this works only with params from ImageBuilder.createParams.
     */
    fun getConfig(): ImageConfig {
        return alertParams as ImageConfig
    }

    open class ImageBuilder(context: Context) : DialogBuilder(context) {

        init {
            this.setOrientation(LinearLayout.HORIZONTAL)
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener): ImageBuilder {
            (params as ImageConfig).imageClickListener = imageClickListener
            return this
        }

        fun setImageDrawable(imageDrawable: Drawable): ImageBuilder {
            (params as ImageConfig).imageDrawable = imageDrawable
            return this
        }

        override fun createParams(): DialogParams {
            return ImageConfig()
        }

        override fun build(): HMUIAlertDialog {
            // The new provider receives this builder's params as alertParams before the dialog is
            // created, so getConfig can read them.
            return HMUIAlertDialog(context, ImageDialogProvider().also {
                it.alertParams = params
            })

        }
    }

}
