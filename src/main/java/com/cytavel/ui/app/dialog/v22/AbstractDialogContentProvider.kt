/*
 * Builds the pieces of an alert dialog (a close icon, a row or column of action buttons, a bold
 * title text) from one AlertParams holder, and tags each view so it can later be found by tag. A
 * ContentBuilder subclass fills AlertParams through its setters and creates the dialog. The
 * provider must have alertParams assigned and initViews called before any view is created, because
 * setViewTag reads the lateinit dialog and findViewByTag reads rootView. Each created view carries
 * a string tag plus the owning dialog under a keyed tag.
 */
package com.cytavel.ui.app.dialog.v22

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.cytavel.ui.app.dialog.v2.IDialogContentProvider
import com.cytavel.ui.app.dialog.v2.widget.HMUIFillButtonV2
import com.cytavel.ui.app.dialog.v2.widget.HMUIStrokeButtonV2
import com.cytavel.ui.util.UiResources
import com.cytavel.ui.util.ViewUtils
import com.cytavel.ui.view.ThrottledClickListener
import com.cytavel.ui.widget.HMUIButton

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

/**
 * Subclasses supply alertParams. Every create method reads it, so it must be set before the dialog
 * asks for views.
 */
abstract class AbstractDialogContentProvider : IDialogContentProvider {

    protected lateinit var rootView: ViewGroup
    protected lateinit var topContainer: ViewGroup
    protected lateinit var contentContainer: ViewGroup
    protected lateinit var bottomContainer: ViewGroup

    protected lateinit var dialog: HMUIAlertDialog

    protected lateinit var alertParams: AlertParams

    /**
     * Returns a close icon pinned to the top end corner with 12dp margins when showCloseButton is
     * set, otherwise null. Its RelativeLayout params take effect only if the parent is a
     * RelativeLayout.
     */
    override fun createTitleView(context: Context): View? {
        var view: View? = null
        if (alertParams.showCloseButton) {
            view = ImageView(context).apply {
                setImageResource(R.drawable.hmui_dialog_pop_icon_close)
                this@AbstractDialogContentProvider.setViewTag(this, "tag_button_close")
            }
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.rightMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            view.layoutParams = layoutParams
        }
        return view
    }

    /**
     * Returns a LinearLayout holding one button per AlertParams.buttons entry, in list order, or
     * null when the list is empty. Each button gets weight 1 so buttons share the space along a
     * horizontal row.
     */
    override fun createCloseView(context: Context): View? {
        if (alertParams.buttons.isEmpty()) return null
        val buttonsContainer = LinearLayout(context).apply {
            setPadding(alertParams.paddingLeft, alertParams.paddingTop, alertParams.paddingRight, alertParams.paddingBottom)
            orientation = alertParams.orientation
        }
        // The 8dp spacing is halved for horizontal rows because two neighbours each add half. With
        // 3 buttons and an 8px spacing, button 0 gets right 4, button 1 gets left 4 and right 4,
        // button 2 gets left 4, so each gap is 8.
        val marginWidth = buttonsContainer.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
        val halfMarginWidth = marginWidth.div(2)
        val size = alertParams.buttons.size
        alertParams.buttons.forEachIndexed { index, hMUIButtonV2 ->
            val button = createButton(context, hMUIButtonV2)
            // Tags are 1-based, so the first button added through addButton is found with
            // findViewByTag("tag_button_1").
            this@AbstractDialogContentProvider.setViewTag(button, "tag_button_${index + 1}")
            // The row height is the config's titleSize converted from dp to pixels, while
            // createButton also sets the raw titleSize as the button height. The layout params
            // given to addView here decide the size inside the container.
            val buttonHeight = buttonsContainer.context.dip(hMUIButtonV2.titleSize)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                buttonHeight
            ).apply {
                weight = 1f
            }
            // Any orientation value other than HORIZONTAL or VERTICAL leaves the margins unset.
            when (buttonsContainer.orientation) {
                LinearLayout.HORIZONTAL -> applyHorizontalMargins(
                    layoutParams, index, 0, size - 1, size, halfMarginWidth
                )
                LinearLayout.VERTICAL -> applyTopMargin(layoutParams, marginWidth, index, 0)
            }
            buttonsContainer.addView(button, layoutParams)
        }
        return buttonsContainer
    }

    /**
     * begin and end are the first and last indexes. A single button returns early, which also
     * covers the case where begin equals end and both branches would match.
     */
    private fun applyHorizontalMargins(layoutParams: LinearLayout.LayoutParams, index: Int, begin: Int, end: Int, size: Int, marginWidth: Int) {
        if (size == 1) {
            // ignore we don't need any margin
            return
        }
        when (index) {
            begin -> {
                layoutParams.rightMargin = marginWidth
            }
            end -> {
                layoutParams.leftMargin = marginWidth
            }
            else -> {
                layoutParams.leftMargin = marginWidth
                layoutParams.rightMargin = marginWidth
            }
        }
    }

    /**
     * In a column every button except the first gets the full spacing above it, so 3 buttons with
     * 8px spacing get top margins of 0, 8 and 8.
     */
    private fun applyTopMargin(layoutParams: LinearLayout.LayoutParams, marginWidth: Int, index: Int, begin: Int) {
        if (index != begin) layoutParams.topMargin = marginWidth
    }

    /**
     * Returns a centred, fake-bold title text view, or null when the title is null or empty. The
     * size is applied in raw pixels because titleTextSize already holds a pixel size from
     * getDimensionPixelSize.
     */
    override fun createBottomView(context: Context): View? {
        return if (alertParams.title.isNullOrEmpty()) {
            null
        } else TextView(context).apply {
            this@AbstractDialogContentProvider.setViewTag(this, "tag_title_text_view")
            setPadding(
                alertParams.titlePaddingLeft,
                alertParams.titlePaddingTop,
                alertParams.titlePaddingRight,
                alertParams.titlePaddingBottom
            )
            text = alertParams.title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.titleTextSize.toFloat())
            setTextColor(ContextCompat.getColor(context, R.color.hmui_color_gray_1))
            gravity = Gravity.CENTER
            paint.isFakeBoldText = true
        }
    }

    /**
     * Changes the layout only when a bottom view exists. It then resets the title view's padding
     * to 28dp on the left, top and right with no bottom padding, and passes the bottom view to
     * ViewUtils.applySpacing.
     */
    override fun adjustLayout(
        context: Context,
        rootView: RelativeLayout,
        titleView: View?,
        closeView: View?,
        contentView: View?,
        bottomView: View?
    ) {
        bottomView?.apply {
            titleView?.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                0)
            ViewUtils.applySpacing(this, 20)
        }
    }

    /**
     * The plain tag serves lookups through findViewByTag. The keyed tag lets code holding only the
     * view reach its dialog. Calling this before initViews throws, because dialog is lateinit.
     */
    protected fun setViewTag(view: View, tag: String) {
        view.tag = tag
        view.setTag(R.id.hmui_tag_dialog, dialog)
    }

    /**
     * The JVM name is changed because this extension and the two-argument overload above would
     * otherwise compile to the same Java signature.
     */
    @JvmName("setViewTagOn")
    protected fun View.setViewTag(tag: String) = setViewTag(this, tag)

    /**
     * The container arguments are not stored. The three containers are looked up by id inside
     * rootView, and the non-null assertions throw if the root layout lacks any of those ids.
     */
    override fun initViews(
        context: Context,
        dialog: HMUIAlertDialog,
        rootView: RelativeLayout,
        topContainer: FrameLayout,
        contentContainer: FrameLayout,
        bottomContainer: FrameLayout
    ) {
        this.dialog = dialog
        this.rootView = rootView
        rootView.findViewById<ViewGroup>(R.id.topContainer)!!.also {
            this.topContainer = it
        }
        rootView.findViewById<ViewGroup>(R.id.contentContainer)!!.also {
            this.contentContainer = it
        }
        rootView.findViewById<ViewGroup>(R.id.bottomContainer)!!.also {
            this.bottomContainer = it
        }
        rootView.setBackgroundResource(alertParams.backgroundResource)
        dialog.setCanceledOnTouchOutside(alertParams.cancelableOnTouchOutside)
        dialog.setCancelable(alertParams.cancelable)
    }

    /**
     * Only types 0 and 1 are accepted, and any other value throws IllegalArgumentException while
     * the views are being built.
     */
    protected fun createButton(context: Context, buttonParams: IDialogContentProvider.DialogConfig): HMUIButton {
        // button type 0 is a filled button, 1 a stroked one
        return when (buttonParams.buttonType) {
            0 -> HMUIFillButtonV2(context)
            1 -> HMUIStrokeButtonV2(context)
            else -> throw IllegalArgumentException("unknown button type -> ${buttonParams.buttonType}")
        }.apply {
            text = buttonParams.title
            // contentSize is in sp. It is converted to pixels here and applied in PX units so it
            // is not scaled a second time.
            val contentSize = this.context.sp(buttonParams.contentSize)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize.toFloat())
            height = buttonParams.titleSize
            // Only filled buttons take a background and a colour state list from the config, and
            // titleColor and contentColor are used as resource ids. Stroked buttons keep their own
            // styling.
            if (0 == buttonParams.buttonType) {
                setBackgroundResource(buttonParams.titleColor)
                setTextColor(ContextCompat.getColorStateList(context, buttonParams.contentColor))
            }
            // The config's cancelable flag picks the text weight: bold when true, normal
            // otherwise.
            if (buttonParams.cancelable) {
                setTypeface(null, Typeface.BOLD)
            } else {
                setTypeface(null, Typeface.NORMAL)
            }
            // super.onClick runs first, so whatever the base listener does with closeClickListener
            // happens before the optional dismissal when showClose is set.
            setOnClickListener(object : ThrottledClickListener(buttonParams.closeClickListener) {
                override fun onClick(v: View?) {
                    super.onClick(v)
                    if (buttonParams.showClose) this@AbstractDialogContentProvider.dialog.dismiss()
                }
            })
        }
    }

    /**
     * No body content by default. Subclasses override this to fill the content area.
     */
    override fun createContentView(context: Context): View? = null

    /**
     * Finds the first view whose tag equals the given string, searching from rootView. It throws
     * if initViews has not yet set rootView.
     */
    override fun <T : View> findViewByTag(tag: String): T? {
        return rootView.findViewWithTag(tag)
    }

    /**
     * Plain mutable holder read by the provider. Sizes and paddings are in pixels, and orientation
     * takes LinearLayout constants, VERTICAL by default.
     */
    open class AlertParams {
        var title: CharSequence? = null
        var titleTextSize: Int = 0
        var cancelable: Boolean = true
        /**
         * The list is fixed, but its contents can change. Buttons are appended in call order, and
         * that order sets both their placement and their tag numbers.
         */
        val buttons: ArrayList<IDialogContentProvider.DialogConfig> = ArrayList()
        var orientation: Int = LinearLayout.VERTICAL
        var paddingLeft: Int = 0
        var paddingRight: Int = 0
        var paddingTop: Int = 0
        var paddingBottom: Int = 0
        var titlePaddingLeft: Int = 0
        var titlePaddingRight: Int = 0
        var titlePaddingTop: Int = 0
        var titlePaddingBottom: Int = 0
        var showCloseButton: Boolean = false
        var cancelableOnTouchOutside: Boolean = true
        var backgroundResource: Int = UiResources.dialogBackground

        companion object {
            fun reset() {

            }
        }
    }

    /**
     * Base class for builders: setters write into one lazily created AlertParams, and subclasses
     * turn it into a dialog in create.
     */
    abstract class ContentBuilder(val context: Context) {

        /**
         * Called the first time alertParams is read, which happens in this class's init block. An
         * override therefore runs before the subclass's own properties are initialized.
         */
        open fun createAlertParams(): AlertParams {
            return AlertParams()
        }

        private var cachedAlertParams: AlertParams? = null

        /**
         * Creates the params once and then returns the cached instance, so all setters write to
         * the same object.
         */
        protected val alertParams: AlertParams
            get() {
                val savedAlertParams = this.cachedAlertParams
                if (null != savedAlertParams) {
                    return savedAlertParams
                }
                val newAlertParams = createAlertParams()
                cachedAlertParams = newAlertParams
                return newAlertParams
            }

        open fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): ContentBuilder {
            alertParams.buttons.add(hmuiButton)
            return this
        }

        /**
         * Sets the padding around the buttons container, in pixels. Unlike most setters it returns
         * Unit, so it cannot be chained.
         */
        fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
            alertParams.paddingLeft = left
            alertParams.paddingTop = top
            alertParams.paddingRight = right
            alertParams.paddingBottom = bottom
        }

        open fun setTitle(charSequence: CharSequence): ContentBuilder {
            alertParams.title = charSequence
            return this
        }

        /**
         * Sets the title text padding, in pixels. It is not chainable either.
         */
        fun setTitlePadding(left: Int, top: Int, right: Int, bottom: Int) {
            alertParams.titlePaddingLeft = left
            alertParams.titlePaddingTop = top
            alertParams.titlePaddingRight = right
            alertParams.titlePaddingBottom = bottom
        }

        open fun setCancelable(cancelable: Boolean): ContentBuilder {
            alertParams.cancelable = cancelable
            return this
        }

        open fun setShowCloseButton(show: Boolean): ContentBuilder {
            alertParams.showCloseButton = show
            return this
        }

        open fun setOrientation(orientation: Int): ContentBuilder {
            alertParams.orientation = orientation
            return this
        }

        open fun setBackgroundResource(backgroundResource: Int): ContentBuilder{
            alertParams.backgroundResource = backgroundResource
            return this
        }

        abstract fun create(): HMUIAlertDialog

        /**
         * Applies the default sizes, converted to pixels with the builder's context. The title
         * text is 18sp, the title padding is 28dp on the left, top and right with 0 at the bottom,
         * and the button container padding is 16dp on the sides, 0 on top and 24dp at the bottom.
         * Later setter calls override these values.
         */
        init {
            alertParams.titleTextSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp)
            setTitlePadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                0
            )
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
            )
        }
    }

}
