/*
 * Builds a dialog body made of an optional message above an image. ImageMessageBuilder stores the
 * text and drawable in an ImageMessageParams object. create() wraps a new
 * ImageMessageDialogContent holding those params in an HMUIAlertDialog. createContentView then
 * stacks the views vertically and chooses the image's top spacing by whether a message is present.
 */
package com.cytavel.ui.app.dialog.v22

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.cytavel.ui.util.setLineSpacingOrDefault

open class ImageMessageDialogContent : AbstractDialogContentProvider() {

    override fun createContentView(context: Context): View? {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // The message view is created only when text is non-null and non-empty; otherwise the
        // container holds just the image.
        if (data.text.isNullOrEmpty().not()) {
            val textView = TextView(context)
            //设置 Tag
            textView.setViewTag("tag_content_text_view")

            textView.text = data.text
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
            )
            textView.setTextColor(
                ContextCompat.getColor(
                    context, R.color.hmui_config_color_666666
                )
            )

            textView.typeface = Typeface.DEFAULT

            textView.setLineSpacingOrDefault()

            val dp24 = context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
            val dp16 = context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)

            // The text gets no bottom padding, because the image's own top padding provides the
            // gap below it.
            textView.setPadding(dp24, dp16, dp24, 0)
            container.addView(
                textView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        val imageView = ImageView(context)

        // The image sits 12dp below a message, or 16dp from the top when there is none, matching
        // the 16dp top padding the message view would have had.
        var paddingTop = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
        if (data.text.isNullOrEmpty()) {
            paddingTop = context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)
        }
        //设置 Tag
        imageView.setViewTag("tag_content_edit_text_view")
        val dp24 = context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
        val dp20 = context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)

        // A null image clears the drawable, so only the padding takes space.
        imageView.setImageDrawable(data.image)
        // With adjustViewBounds and a wrap_content height, the view's height follows the
        // drawable's aspect ratio across the full width minus 48dp of side padding, and FIT_XY
        // fills that box.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.adjustViewBounds = true
        imageView.setPadding(dp24, paddingTop, dp24, dp20)

        container.addView(
            imageView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        return container
    }

    /**
     * The cast throws ClassCastException if alertParams is not an ImageMessageParams; the
     * builder's createAlertParams supplies one.
     */
    private val data: ImageMessageParams
        get() = alertParams as ImageMessageParams


    open class ImageMessageBuilder(context: Context) : ContentBuilder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): AlertParams = ImageMessageParams()

        /**
         * Copies the builder's params reference into a new content instance before the dialog is
         * constructed.
         */
        override fun create(): HMUIAlertDialog {
            val content = ImageMessageDialogContent()
            content.alertParams = alertParams
            return HMUIAlertDialog(context, content)
        }

        fun withText(charSequence: CharSequence): ImageMessageBuilder {
            (alertParams as ImageMessageParams).text = charSequence
            return this
        }

        fun withImage(imageDrawable: Drawable): ImageMessageBuilder {
            (alertParams as ImageMessageParams).image = imageDrawable
            return this
        }
    }

    /**
     * Both fields default to null, and createContentView handles either one being absent.
     */
    class ImageMessageParams : AlertParams() {
        var text: CharSequence? = null
        var image: Drawable? = null
    }
}
