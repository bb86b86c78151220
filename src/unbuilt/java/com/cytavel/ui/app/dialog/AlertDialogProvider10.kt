/*
 * Provides dialog content made of a single image, with no title, an optional centered close icon
 * and a transparent root background. ImageBuilder collects the drawable and click listener into
 * its AlertParams, and create() passes them to a fresh provider wrapped in HMUIAlertDialog. The
 * provider's view factories read them back through getImageParams, so the setters must run before
 * create().
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.ui.R
import com.cytavel.ui.view.ThrottledClickListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class AlertDialogProvider10 : BaseDialogContent() {

    override fun createView(context: Context): View {
        val imageView = ImageView(context)
        // Tagging lets findViewByTag return this image under that tag.
        setViewTag(imageView, IDialogContentProvider.TAG_CONTENT_EDIT_TEXT_VIEW)
        imageView.setImageDrawable(getImageParams().imageDrawable)
        imageView.setPadding(0, 0, 0, 0)
        // Lets the ImageView resize its bounds to keep the drawable's aspect ratio.
        imageView.adjustViewBounds = true
        imageView.setBackgroundColor(Color.WHITE)
        imageView.setOnClickListener(ThrottledClickListener(getImageParams().imageClickListener))

        val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // The dimension resource is converted to whole pixels for the current screen density.
        params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
        imageView.layoutParams = params

        return imageView
    }

    /**
     * Returning null leaves the dialog without a title view.
     */
    override fun createTitleView(context: Context): View? {
        return null
    }

    override fun createCloseButton(context: Context): View? {
        var view: View? = null
        // When the flag is off this returns null, so no close row is added.
        if (alertParams.isCloseButtonVisible) {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_HORIZONTAL

            val imageView = ImageView(context)
            setViewTag(imageView, IDialogContentProvider.TAG_BUTTON_CLOSE)
            imageView.setImageResource(R.drawable.hmui_dialog_icon_close)

            // The listener sits on the whole row, so a tap anywhere across its width dismisses the
            // dialog.
            layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A failure from getDialog or dismiss is printed, and the click is still
                    // reported to the analytics helper afterwards.
                    try {
                        getDialog().dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })

            layout.addView(imageView)

            // Full width plus CENTER_HORIZONTAL gravity puts the icon in the middle of the row.
            val params = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            layout.layoutParams = params

            view = layout
        }
        return view
    }

    fun getImageParams(): AlertParams {
        return alertParams as AlertParams
    }

    override fun layoutContent(
        context: Context, rootView: RelativeLayout, titleView: View?, contentView: View?,
        footerView: View?, closeButton: View?
    ) {
        // The background is set after the base layout runs, so this transparent value is the final
        // one on the root.
        super.layoutContent(context, rootView, titleView, contentView, footerView, closeButton)
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    class AlertParams : BaseDialogContent.AlertParams() {
        var imageDrawable: Drawable? = null
        var imageClickListener: View.OnClickListener? = null
    }

    /**
     * Open, so subclasses can add setters; its own setters return ImageBuilder for chaining.
     */
    open class ImageBuilder(context: Context) : BaseDialogContent.AlertBuilder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): BaseDialogContent.AlertParams {
            // These params must be this file's subtype, because the setters and getImageParams
            // cast to it.
            return AlertDialogProvider10.AlertParams()
        }

        fun setImageDrawable(imageDrawable: Drawable): ImageBuilder {
            (alertParams as AlertDialogProvider10.AlertParams).imageDrawable = imageDrawable
            return this
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener): ImageBuilder {
            (alertParams as AlertDialogProvider10.AlertParams).imageClickListener =
                imageClickListener
            return this
        }

        /**
         * Each call builds a new provider sharing this builder's params object.
         */
        override fun create(): HMUIAlertDialog {
            val context = getContext()
            val dialogContent = AlertDialogProvider10()
            dialogContent.setAlertParams(alertParams)
            return HMUIAlertDialog(context, dialogContent)
        }
    }
}
