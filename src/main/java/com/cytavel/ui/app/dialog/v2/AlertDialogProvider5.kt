/*
 * Builds a dialog body of scrollable message text above a protocol line with a clickable link, and
 * caps the dialog's height at 60% of the screen. TextDialogBuilder collects the texts and the
 * listener into a TextConfig, and build() hands that config to a new provider as alertParams.
 * createContentView reads the config back by casting, so this provider works only with TextConfig
 * params. adjustLayout runs the base layout first and measures the root. If the root is too tall,
 * it shrinks the inherited content container so the title and button areas keep their measured
 * heights.
 */
package com.cytavel.ui.app.dialog.v2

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
import com.cytavel.ui.util.setLineSpacingMultiplier
import com.cytavel.ui.widget.HMUIPartClickView

/**
 * 弹框中添加协议的弹框内容
 */
class AlertDialogProvider5 : MessageDialog() {
    override fun createContentView(context: Context): View? {
        // Vertical stack with the scrollable message on top and the protocol line fixed below it.
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Top fading strength is forced to 0, so with vertical fading enabled only the bottom edge
        // fades, hinting that more text lies below.
        val scrollView = object : ScrollView(ContextThemeWrapper(context, R.style.hmui_scrollview_vertical_scrollbar)) {
            override fun getTopFadingEdgeStrength(): Float = 0.0f
            fun doNothing() {}
        }.apply {
            isVerticalFadingEdgeEnabled = true
            setPadding(0, resources.getDimensionPixelSize(R.dimen.hmui_size_8dp), 0, 0)
            setFadingEdgeLength(resources.getDimensionPixelSize(R.dimen.hmui_size_40dp))
        }

        val contentView = TextView(context).apply {
            tagView(this, IDialogContentProvider.CONTENT_TEXT_TAG)
            // Throws ClassCastException if alertParams is not a TextConfig;
            // TextDialogBuilder.createParams makes sure it is one.
            text = (alertParams as TextConfig).contentText
            setLineSpacingMultiplier(1.4f)
            setTextColor(Color.BLACK)
            // getDimensionPixelSize has already turned the sp dimension into pixels, so the size
            // is applied as PX to avoid scaling it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            setPadding(resources.getDimensionPixelSize(R.dimen.hmui_size_16dp), 0, resources.getDimensionPixelSize(R.dimen.hmui_size_16dp), 0)
        }

        scrollView.addView(contentView)

        container.addView(
            scrollView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                // Weight 1 matters when the container's height is limited, as adjustLayout does:
                // the weighted scroll view absorbs the shortfall, so the protocol line keeps its
                // full height and the message scrolls instead.
                weight = 1f
                rightMargin = scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                leftMargin = scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
            }
        )

        val protocolView = HMUIPartClickView(context).apply {
            // Tagged so that findViewByTag(PROTOCOL_TAG) can return this view to callers.
            tagView(this, IDialogContentProvider.PROTOCOL_TAG)

            setPadding(
                resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_10dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )

            setTexts(
                (alertParams as TextConfig).protocolText,
                (alertParams as TextConfig).linkText
            )

            // Attaches the listener given to setProtocol; if setProtocol was never called, the
            // value passed is null.
            setLastTextOnClickListener((alertParams as TextConfig).protocolClickListener)

        }
        container.addView(protocolView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        container.viewTreeObserver.addOnGlobalLayoutListener { this.onLayoutChanged() }
        return container
    }

    override fun adjustLayout(
        context: Context,
        rootView: RelativeLayout,
        titleView: View?,
        closeView: View?,
        contentView: View?,
        bottomView: View?
    ) {
        super.adjustLayout(context, rootView, titleView, closeView, contentView, bottomView)

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        // Measuring with AT_MOST the screen size makes measuredHeight the natural height the
        // dialog wants, bounded by the screen. The container heights read below come from this
        // pass, so it must run first.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.AT_MOST)
        )
        val heightMeasure = rootView.measuredHeight
        // Example: a 2000px tall screen gives maxHeight 1200. With a 150px top area and a 200px
        // bottom area, the content container is set to 850px.
        val maxHeight = (point.y * 0.6).toInt()
        if (heightMeasure > maxHeight) {
            val layoutParams = contentContainer.layoutParams
            layoutParams.height = maxHeight - topContainer.measuredHeight - bottomContainer.measuredHeight
            contentContainer.layoutParams = layoutParams

            // Pins the root to exactly maxHeight, so the dialog does not grow past 60% of the
            // screen.
            rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
        }
    }


    private fun onLayoutChanged() {
    }

    /**
     * Holds the values that createContentView reads; all three texts default to empty and the
     * listener to null.
     */
    class TextConfig : DialogParams() {
        var contentText: CharSequence = ""
        var protocolText: CharSequence = ""
        var linkText: CharSequence = ""
        var protocolClickListener: View.OnClickListener? = null
    }

    open class TextDialogBuilder(context: Context) : DialogBuilder(context) {

        init {
            this.setOrientation(LinearLayout.VERTICAL)
        }

        /**
         * 设置文本内容
         * @param contentText 文本内容
         */
        fun setContentText(contentText: CharSequence): TextDialogBuilder {
            (params as TextConfig).contentText = contentText
            return this
        }

        /**
         * 设置弹框中协议的文本
         * @param first 协议前面的文本
         * @param last 协议文本
         * @param onClickListener 点击回调
         */
        fun setProtocol(
            first: CharSequence,
            last: CharSequence,
            onClickListener: View.OnClickListener
        ): TextDialogBuilder {
            (params as TextConfig).protocolText = first
            (params as TextConfig).linkText = last
            (params as TextConfig).protocolClickListener = onClickListener
            return this
        }

        /**
         * Makes params a TextConfig, which the setters and the provider both cast to.
         */
        override fun createParams(): DialogParams {
            return TextConfig()
        }

        /**
         * The new provider receives this builder's params as alertParams before the dialog is
         * created, so createContentView can read them.
         */
        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(context, AlertDialogProvider5().also {
                it.alertParams = params
            })
        }
    }

    /**
     * Casts on every call, so it fails the same way as createContentView if the params are of
     * another type.
     */
    fun getConfig(): TextConfig {
        return alertParams as TextConfig
    }
}
