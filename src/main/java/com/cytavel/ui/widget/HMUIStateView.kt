/*
 * Inflates a fixed layout into itself and fills an image, title, description and up to two buttons
 * from XML attributes, switching margins and text sizes between a larger and a smaller preset.
 * Child views are found by id on each access, so every step in initAttributes after the inflate
 * call depends on it having run. Text setters hide a view when its text is blank, and the button
 * row is hidden when both buttons start hidden. Button taps go to listeners stored in fields and
 * read at tap time.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ui.R
import android.widget.ImageView

class HMUIStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var themeStyle = 0 // 0 big,1 small
    private val smallThemeStyle = 1
    private var fillBtnClickListener: OnFillButtonClickListener? = null
    private var strokeBtnClickListener: OnStrokeButtonClickListener? = null

    // The children of layout_hmui_state_view.
    private val titleTv: TextView get() = findViewById(R.id.titleTv)!!
    /**
     * Like titleTv, each getter calls findViewById on every access, and the !! throws if the
     * layout has not been inflated yet.
     */
    private val descTv: TextView get() = findViewById(R.id.descTv)!!
    private val btnLl: LinearLayout get() = findViewById(R.id.btnLl)!!
    private val strokeBtn: TextView get() = findViewById(R.id.strokeBtn)!!
    private val fillBtn: TextView get() = findViewById(R.id.fillBtn)!!
    private val imgIv: ImageView get() = findViewById(R.id.imgIv)!!

    fun interface OnFillButtonClickListener {
        fun onClick()
    }

    fun interface OnStrokeButtonClickListener {
        fun onClick()
    }

    init {
        orientation = VERTICAL
        initAttributes(context, attrs)
    }

    /**
     * Only a style equal to themeStyle (0) gets the larger preset; any other value, not just 1,
     * gets the smaller one. The casts need these children's parent to be a LinearLayout, or they
     * throw.
     */
    private fun applyStyle(context: Context, style: Int) {
        (titleTv.layoutParams as LayoutParams).apply {
            // Larger preset: title 12dp/16sp, description 8dp/14sp, button row 20dp, buttons
            // 40dp/16sp; smaller: 4dp/14sp, 6dp/12sp, 12dp, 32dp/14sp.
            topMargin = if (style == themeStyle) {
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
            }
            // Reassigning the params makes the new margin take effect.
            titleTv.layoutParams = this
        }
        titleTv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources
                .getDimensionPixelSize(if (style == themeStyle) R.dimen.hmui_size_16sp else R.dimen.hmui_size_14sp)
                .toFloat()
        )

        (descTv.layoutParams as LayoutParams).apply {
            topMargin = if (style == themeStyle) {
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp)
            }
            descTv.layoutParams = this
        }
        descTv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources
                .getDimensionPixelSize(if (style == themeStyle) R.dimen.hmui_size_14sp else R.dimen.hmui_size_12sp)
                .toFloat()
        )

        (btnLl.layoutParams as LayoutParams).apply {
            topMargin = if (style == themeStyle) {
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            }
            btnLl.layoutParams = this
        }

        // Button heights are changed in place without reassigning params; during init setBtnWidth
        // follows and requests layout for both buttons.
        strokeBtn.layoutParams.apply {
            height =
                if (style == themeStyle) context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp) else context.resources.getDimensionPixelSize(
                    R.dimen.hmui_size_32dp
                )
        }
        strokeBtn.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources
                .getDimensionPixelSize(if (style == themeStyle) R.dimen.hmui_size_16sp else R.dimen.hmui_size_14sp)
                .toFloat()
        )
        fillBtn.layoutParams.apply {
            height =
                if (style == themeStyle) context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp) else context.resources.getDimensionPixelSize(
                    R.dimen.hmui_size_32dp
                )
        }
        fillBtn.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources
                .getDimensionPixelSize(if (style == themeStyle) R.dimen.hmui_size_16sp else R.dimen.hmui_size_14sp)
                .toFloat()
        )
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUIStateViewStyle)
        val style =
            typedArray.getInt(R.styleable.HMUIStateViewStyle_hmui_stateView_themeStyle, themeStyle)
        // A missing string becomes empty, which bindText treats as blank and hides the view.
        val titleText = typedArray.getString(R.styleable.HMUIStateViewStyle_hmui_stateView_titleText) ?: ""
        val descText = typedArray.getString(R.styleable.HMUIStateViewStyle_hmui_stateView_descText) ?: ""
        val fillBtnText = typedArray.getString(R.styleable.HMUIStateViewStyle_hmui_stateView_fillBtnText) ?: ""
        val strokeBtnText = typedArray.getString(R.styleable.HMUIStateViewStyle_hmui_stateView_strokeText) ?: ""
        // 0 means no image attribute; setImageResource ignores it, so the layout's own image
        // stays.
        val imageRes = typedArray.getResourceId(R.styleable.HMUIStateViewStyle_hmui_stateView_Image, 0)
        val btnWidth = typedArray.getDimensionPixelSize(
            R.styleable.HMUIStateViewStyle_hmui_stateView_btnWidth,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_100dp)
        )
        // Recycled before inflating, since every value needed is already copied into locals.
        typedArray.recycle()
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_hmui_state_view, this)
        applyStyle(context, style)
        setTitleText(titleText)
        setDescText(descText)
        setFillBtnText(fillBtnText)
        setStrokeText(strokeBtnText)
        // Computed only here from the starting button texts; later calls to the button text
        // setters do not update the row's visibility.
        btnLl.visibility = if (fillBtn.visibility == GONE && strokeBtn.visibility == GONE) GONE else VISIBLE
        setImageResource(imageRes)
        setBtnWidth(btnWidth)
        // Listeners are looked up when tapped, so ones set after construction still work; a null
        // field makes the tap a no-op.
        strokeBtn.setOnClickListener {
            strokeBtnClickListener?.onClick()
        }
        fillBtn.setOnClickListener {
            fillBtnClickListener?.onClick()
        }
    }

    private fun bindText(view: TextView, text: String) {
        // isBlank also hides whitespace-only text; a hidden view keeps its previous text.
        if (text.isBlank()) {
            view.visibility = GONE
        } else {
            view.visibility = VISIBLE
            view.text = text
        }
    }

    /**
     * 设置按钮宽度
     */
    fun setBtnWidth(width: Int) {
        // Both buttons always get the same width; requestLayout applies the change to views
        // already laid out.
        strokeBtn.layoutParams.width = width
        fillBtn.layoutParams.width = width
        strokeBtn.requestLayout()
        fillBtn.requestLayout()
    }

    /**
     * 设置描述
     */
    fun setDescText(text: String) {
        bindText(descTv, text)
    }

    /**
     * 设置实心按钮文字
     */
    fun setFillBtnText(text: String) {
        bindText(fillBtn, text)
    }

    /**
     * 设置实心按钮点击事件
     */
    fun setOnFillBtnClickListener(listener: OnFillButtonClickListener) {
        this.fillBtnClickListener = listener
    }

    /**
     * 设置空心按钮点击事件
     */
    fun setOnStrokeBtnClickListener(listener: OnStrokeButtonClickListener) {
        this.strokeBtnClickListener = listener
    }

    /**
     * 设置空心按钮文字
     */
    fun setStrokeText(text: String) {
        bindText(strokeBtn, text)
    }

    /**
     * 设置标题
     */
    fun setTitleText(text: String) {
        bindText(titleTv, text)
    }

    fun reset() {
    }

    /**
     * 设置图片Drawable
     */
    fun setImageDrawable(drawable: Drawable?) {
        // A null drawable is ignored, leaving the current image in place.
        if (drawable != null) {
            imgIv.setImageDrawable(drawable)
        }
    }

    /**
     * 设置占位图
     */
    fun setImageResource(id: Int) {
        if (id != 0) {
            imgIv.setImageResource(id)
        }
    }
}
