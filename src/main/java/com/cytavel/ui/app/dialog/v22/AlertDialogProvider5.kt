/*
 * Supplies HMUIAlertDialog with a content area made of scrolling body text above a tappable
 * protocol line. Builder stores the texts and click listener in an Options instance held as
 * alertParams, and create() hands those params to a new provider. createContentView reads them
 * through options when the dialog builds its views. adjustLayout then measures the whole dialog
 * and caps its height at 70 percent of the display height by shrinking the content container.
 */
package com.cytavel.ui.app.dialog.v22

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.cytavel.ui.util.setLineSpacingMultiplier
import com.cytavel.ui.widget.HMUIPartClickView

class AlertDialogProvider5 : AbstractDialogContentProvider() {
    /**
     * The result is a scrolling body text above the protocol line, and the protocol line stays
     * outside the scroll area.
     */
    override fun createContentView(context: Context): View? {
        var contentView: View? = null
        run {
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.VERTICAL
            val wrapper = ContextThemeWrapper(context, R.style.hmui_scrollview_vertical_scrollbar)
            // Returning 0 for the top fading strength leaves only the bottom edge fading, which
            // hints that there is more text below.
            val scrollView = object : ScrollView(wrapper) {
                fun reset() {}
                override fun getTopFadingEdgeStrength(): Float {
                    return 0f
                }
            }
            scrollView.run {
                isVerticalFadingEdgeEnabled = true
                // The 16dp top padding is inside the scroll view, so it scrolls away with the
                // text.
                setPadding(0, resources.getDimensionPixelSize(R.dimen.hmui_size_16dp), 0, 0)
                setFadingEdgeLength(resources.getDimensionPixelSize(R.dimen.hmui_size_52dp))
                val textView = TextView(context)
                setViewTag(textView, "tag_content_text_view")
                textView.text = options.contentText
                textView.setLineSpacingMultiplier(1.4f)
                textView.setTextColor(Color.parseColor("#5A6066"))
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textView.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
                )
                textView.setPadding(
                    textView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    0,
                    textView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    0
                )
                addView(textView)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // With weight 1, the scroll view takes only the space left once the height is
                // capped, and the protocol line below keeps its full height.
                params.weight = 1f
                val margin = resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                params.rightMargin = margin
                params.leftMargin = margin
                linearLayout.addView(this, params)
            }

            val protocolView =
                HMUIPartClickView(context)
            setViewTag(
                protocolView,
                "tag_content_protocol_view"
            )
            protocolView.setPadding(
                protocolView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                protocolView.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                protocolView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                protocolView.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
            )
            // Both texts default to empty in Options, so the protocol line is blank unless
            // protocol() was called on the builder.
            protocolView.setTexts(options.protocolFirstText, options.protocolLastText)
            protocolView.setLastTextOnClickListener(options.lastTextClickListener)
            linearLayout.addView(
                protocolView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            contentView = linearLayout
        }
        return contentView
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
        val wm = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        // Measuring with AT_MOST at the display size gives the height the dialog would take
        // without limits, which is then compared against the cap.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST),
            View
                .MeasureSpec.makeMeasureSpec(size.y, View.MeasureSpec.AT_MOST)
        )
        val measuredHeight = rootView.measuredHeight
        // Example: a display 2000 px high gives a cap of 1400. If the root measures 1600 while the
        // top is 200 and the bottom is 300, the content container is set to 1400 - 200 - 300 = 900
        // and the root to 1400.
        val maxHeight = (size.y * 0.7).toInt()
        if (measuredHeight > maxHeight) {
            val scrollViewLayoutParams = contentContainer.layoutParams
            scrollViewLayoutParams.height =
                maxHeight - topContainer.measuredHeight - bottomContainer.measuredHeight
            contentContainer.layoutParams = scrollViewLayoutParams
            rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
        }
    }

    /**
     * The cast holds only when alertParams is an Options, and Builder.createAlertParams supplies
     * that type.
     */
    val options: Options
        get() = alertParams as Options

    class Options : AlertParams() {
        var contentText: CharSequence = ""
        var protocolFirstText: CharSequence = ""
        var protocolLastText: CharSequence = ""
        var lastTextClickListener: View.OnClickListener? = null
    }

    open class Builder(context: Context) :
        ContentBuilder(context) {
        init {
            // The other builders in this package pass HORIZONTAL.
            setOrientation(LinearLayout.VERTICAL)
        }

        fun contentText(contentText: CharSequence): Builder {
            (alertParams as Options).contentText =
                contentText
            return this
        }

        /**
         * All three values are stored together, and the listener runs only on the last text of the
         * protocol line.
         */
        fun protocol(
            protocolFirstText: CharSequence,
            protocolLastText: CharSequence,
            onClickListener: View.OnClickListener
        ): Builder {
            (alertParams as Options).protocolFirstText =
                protocolFirstText
            (alertParams as Options).protocolLastText =
                protocolLastText
            (alertParams as Options).lastTextClickListener =
                onClickListener
            return this
        }

        /**
         * Each call makes a new provider that receives this builder's alertParams.
         */
        override fun create(): HMUIAlertDialog {
            val provider =
                AlertDialogProvider5()
            provider.alertParams = alertParams
            return HMUIAlertDialog(context, provider)
        }

        /**
         * Returns Options, the type that every cast to Options in this file expects.
         */
        override fun createAlertParams(): AlertParams {
            return Options()
        }
    }
}
