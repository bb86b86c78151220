/*
 * Builds the views and layout rules for a built-in alert dialog. A DialogBuilder collects settings
 * into one lazily created DialogParams, and a subclass's build() turns them into an
 * HMUIAlertDialog. The provider reads those settings from alertParams: it makes a close icon, a
 * row of buttons and a centred title text, pads the surrounding views in adjustLayout, and
 * resolves its containers in initViews. Every created view is tagged with a string plus the owning
 * dialog, so views can later be found by tag and clicks can dismiss the dialog.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.ui.R
import com.cytavel.ui.util.ViewUtils
import com.cytavel.ui.view.ThrottledClickListener
import com.cytavel.ui.widget.HMUIButton
import com.cytavel.ui.widget.HMUIFillButton
import com.cytavel.ui.widget.HMUIStrokeButton

/**
 * 内置对话框样式 Provider
 */
abstract class BaseDialogContent : IDialogContentProvider {

    /**
     * 保存对话框的配置项,几个配置功能：
     *      1. 可根据配置项和View的具体配置实现自动布局排布.
     *      2. 和具体的Provider分离，可通过{@class DialogBuilder}添加配置，也可直接添加配置项完成对话框构建.
     */
    open class DialogParams {

        /**
         * 对话框标题
         */
        var title: CharSequence? = null
        /**
         * Stored in pixels, since the builder fills it from getDimensionPixelSize and the title
         * view applies it with COMPLEX_UNIT_PX.
         */
        var titleTextSize: Int = 0

        /**
         * 对话框是否可点击外部区域或按键返回取消对话框
         */
        var cancelable: Boolean = true

        /**
         * 对话框内容可以由哪些按钮组成
         */
        val buttons: ArrayList<IDialogContentProvider.DialogConfig> = arrayListOf()

        /**
         * 按钮排列方向
         * 横排 or 竖排
         */
        var orientation: Int = LinearLayout.VERTICAL

        /**
         * Inner padding of the button row built in createCloseView.
         */
        var paddingLeft: Int = 0
        var paddingRight: Int = 0
        var paddingTop: Int = 0
        var paddingBottom: Int = 0

        /**
         * 标题Padding
         */
        var titlePaddingLeft: Int = 0
        /**
         * Padding of the title TextView built in createBottomView.
         */
        var titlePaddingRight: Int = 0
        var titlePaddingTop: Int = 0
        var titlePaddingBottom: Int = 0

        /**
         * 是否显示关闭按钮
         */
        var closeButtonEnabled: Boolean = false

        var autoDismiss: Boolean = true
    }

    /**
     * 对话框构建器，负责收集配置项并构建对话框.
     */
    abstract class DialogBuilder(val context: Context) {
        /**
         * Backing field for params, created on first access and then reused, so all setters write
         * into the same object.
         */
        private var cachedParams: DialogParams? = null

        /**
         * Accessing params here calls createParams during construction, so an override of
         * createParams runs before the subclass's own properties are initialized.
         */
        init {
            params.titleTextSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp)
            // Default title padding is 24dp on the left, top and right, and 0 at the bottom.
            setTitlePadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                0
            )

            // Default button-row padding is 16dp on the left and right, 0 at the top and 24dp at
            // the bottom.
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
            )
        }

        /**
         * Subclasses may return a DialogParams subclass to carry extra settings; it is created
         * only once per builder.
         */
        open fun createParams(): DialogParams {
            return DialogParams()
        }


        /**
         * 添加一个Button
         * @param hmuiButton    Button配置
         */
        open fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): DialogBuilder {

            // List order decides each button's tag number and its margins; adding the same config
            // twice adds two buttons.
            params.buttons.add(hmuiButton)
            return this
        }

        protected val params: DialogParams
            get() {
                if (cachedParams == null) {
                    cachedParams = createParams()
                }
                return cachedParams!!
            }

        /**
         * Returns Unit, unlike the other setters, so it cannot be chained.
         */
        fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {

            params.paddingLeft = left
            params.paddingTop = top
            params.paddingRight = right
            params.paddingBottom = bottom
        }

        fun setTitlePadding(left: Int, top: Int, right: Int, bottom: Int) {

            params.titlePaddingLeft = left
            params.titlePaddingTop = top
            params.titlePaddingRight = right
            params.titlePaddingBottom = bottom
        }

        /**
         * 设置对话框标题
         * @return DialogBuilder
         */
        open fun setTitle(charSequence: CharSequence): DialogBuilder {
            params.title = charSequence
            return this
        }

        /**
         * 设置按钮样式，横排或竖排
         * @param orientationMode
         * @return DialogBuilder
         */
        open fun setOrientation(orientationMode: Int): DialogBuilder {

            params.orientation = orientationMode
            return this
        }

        /**
         * 设置Dialog是否可取消
         */
        open fun setCancelable(cancelable: Boolean): DialogBuilder {
            params.cancelable = cancelable
            return this
        }

        /**
         * 构建一个Dialog就绪的对话框，调用方只需调用dialog.show()即可.
         * @return HMUIAlertDialog
         */
        abstract fun build(): HMUIAlertDialog

        open fun setCloseButtonEnabled(closeButtonEnabled: Boolean): DialogBuilder {
            params.closeButtonEnabled = closeButtonEnabled
            return this
        }
    }

    protected lateinit var rootView: ViewGroup
    protected lateinit var topContainer: ViewGroup
    protected lateinit var contentContainer: ViewGroup
    protected lateinit var bottomContainer: ViewGroup
    protected lateinit var dialog: HMUIAlertDialog
    protected lateinit var alertParams: DialogParams

    /**
     * Returns an ImageView used as the close icon when closeButtonEnabled is set, pinned to the
     * parent's top-end corner with a 12dp top and right margin; otherwise returns null.
     */
    override fun createTitleView(context: Context): View? {
        if (alertParams.closeButtonEnabled) {
            val closeImage = ImageView(context)
            closeImage.setImageResource(R.drawable.hmui_dialog_pop_icon_close)
            tagView(closeImage, "tag_button_close")

            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                rightMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            }

            closeImage.layoutParams = lp

            return closeImage
        } else {
            return null
        }
    }

    /**
     * Sets the plain tag used by findViewByTag and stores the dialog under a keyed tag; this reads
     * the lateinit dialog, so initViews must have run first.
     */
    protected fun tagView(view: View, tag: String) {

        view.tag = tag
        view.setTag(R.id.hmui_tag_dialog, dialog)
    }

    /**
     * The extension and the member both compile to tagView(View, String) on the JVM, so the
     * extension needs a different JVM name.
     */
    @JvmName("tagViewOn")
    protected fun View.tagView(tag: String) = tagView(this, tag)

    override fun createCloseView(context: Context): View? {

        // With no buttons, no button row is made and null is returned.
        if (alertParams.buttons.isEmpty()) {
            return null
        }

        val contentView = LinearLayout(context)
        contentView.setPadding(
            alertParams.paddingLeft,
            alertParams.paddingTop,
            alertParams.paddingRight,
            alertParams.paddingBottom
        )
        contentView.orientation = alertParams.orientation

        val buttonMargin = contentView.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)

        // Each neighbour gives half the gap, e.g. 16px becomes 8px, so two adjacent buttons end up
        // buttonMargin apart.
        val margin = buttonMargin / 2

        val size = alertParams.buttons.size
        val lastIndex = alertParams.buttons.lastIndex

        alertParams.buttons.forEachIndexed { index, config ->

            val button = createButton(context, config)

            // Tags start at 1, so the first button is "tag_button_1".
            tagView(button, "tag_button_" + (index + 1))

            // Each button is 48dp tall with weight 1, so in a horizontal row the buttons share the
            // width equally.
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_48dp)
            ).apply {
                weight = 1.0f

                // Any orientation other than HORIZONTAL or VERTICAL gets no margins.
                when (contentView.orientation) {
                    LinearLayout.HORIZONTAL -> {
                        applyHorizontalMargins(this, index, 0, lastIndex, size, margin)
                    }

                    LinearLayout.VERTICAL -> {
                        applyTopMargin(this, buttonMargin, index, 0)
                    }
                }
            }

            contentView.addView(button, lp)
        }

        return contentView
    }

    /**
     * 创建一个按钮，支持填充按钮或描边按钮.
     */
    private fun createButton(context: Context, config: IDialogContentProvider.DialogConfig): HMUIButton {
        // 1 gives a stroke button and 0 gives a fill button; any other value throws
        // IllegalArgumentException.
        val hmuiButton: HMUIButton = when (config.buttonType) {
            1 -> HMUIStrokeButton(context)

            0 -> HMUIFillButton(context)

            else -> throw IllegalArgumentException("unknown button type -> ${config.buttonType}")
        }

        hmuiButton.text = config.title

        // The config's click listener is wrapped in ThrottledClickListener; the dismiss below runs
        // after super.onClick.
        hmuiButton.setOnClickListener(object : ThrottledClickListener(config.closeClickListener) {
            override fun onClick(v: View?) {
                super.onClick(v)

                // The dialog closes only when showClose is set on this button's config.
                if (config.showClose) {
                    dialog.dismiss()
                }
            }
        })

        return hmuiButton
    }

    /**
     * 竖排时，除第一个按钮外均设置上边距.
     */
    private fun applyTopMargin(
        lp: LinearLayout.LayoutParams,
        buttonMargin: Int,
        index: Int,
        firstIndex: Int
    ) {

        // With 3 vertical buttons and buttonMargin 16, only buttons 2 and 3 get topMargin 16.
        if (index != firstIndex) {
            lp.topMargin = buttonMargin
        }
    }

    private fun applyHorizontalMargins(
        lp: LinearLayout.LayoutParams,
        index: Int,
        firstIndex: Int,
        lastIndex: Int,
        size: Int,
        margin: Int
    ) {

        // A single button keeps zero side margins, so it fills the row.
        if (size == 1) {
            return
        }

        // With margin 8 and 3 buttons, the first gets right 8, the middle gets left and right 8,
        // and the last gets left 8.
        if (index == firstIndex) {
            lp.rightMargin = margin
        } else if (index == lastIndex) {
            lp.leftMargin = margin
        } else {
            lp.leftMargin = margin
            lp.rightMargin = margin
        }
    }

    /**
     * This base provider adds no middle content; subclasses override this to supply it.
     */
    override fun createContentView(context: Context): View? = null

    override fun createBottomView(context: Context): View? {
        // Null and empty titles both skip the title view.
        if (alertParams.title.isNullOrEmpty()) {
            return null
        }

        val textView = TextView(context)
        tagView(textView, "tag_title_text_view")

        textView.setPadding(
            alertParams.titlePaddingLeft,
            alertParams.titlePaddingTop,
            alertParams.titlePaddingRight,
            alertParams.titlePaddingBottom
        )

        textView.text = alertParams.title
        // The size is already in pixels, so it is not scaled again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.titleTextSize.toFloat())
        textView.setTextColor(Color.parseColor("#242729"))
        textView.gravity = Gravity.CENTER

        return textView
    }

    override fun adjustLayout(
        context: Context,
        rootView: RelativeLayout,
        topView: View?,
        middleView: View?,
        otherView: View?,
        bottomView: View?
    ) {
        // The padding below is applied only when a bottom view exists, and it replaces any earlier
        // padding on the top view.
        if (bottomView != null) {
            if (topView != null) {
                topView.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    0
                )
            }

            // Spacing of 20 is applied only to the bottom view.
            ViewUtils.applySpacing(bottomView, 20)
        }
    }

    override fun <T : View> findViewByTag(tag: String): T? {
        // Searches the whole root tree by the plain tag set in tagView; the cast to T is
        // unchecked, so asking for the wrong type fails at the caller.
        return rootView.findViewWithTag(tag)
    }

    override fun initViews(
        context: Context,
        dialog: HMUIAlertDialog,
        rootView: RelativeLayout,
        topContainer: FrameLayout,
        contentContainer: FrameLayout,
        bottomContainer: FrameLayout
    ) {
        // Must be set before any create method that tags views, because tagView reads it.
        this.dialog = dialog
        this.rootView = rootView
        // The containers are found by ID in rootView instead of being taken from the parameters,
        // and each !! throws if its ID is missing.
        this.topContainer = rootView.findViewById<ViewGroup>(R.id.topContainer)!!
        this.contentContainer = rootView.findViewById<ViewGroup>(R.id.contentContainer)!!
        this.bottomContainer = rootView.findViewById<ViewGroup>(R.id.bottomContainer)!!
        // Applies the cancelable setting from the builder, which is true by default.
        dialog.setCancelable(alertParams.cancelable)
    }
}
