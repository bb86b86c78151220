/*
 * Shows an empty-state panel from layout_hmui_empty_view: an image, a main text, an optional sub
 * text and a row of buttons. Construction inflates the layout and reads the XML attributes into
 * fields. applyStyle then turns the style value into text sizes and margins and pushes every field
 * onto the child views. The fields are what applyStyle replays, so each setter writes both the
 * field and the view, and setStyle can rerun applyStyle without losing text or image. Buttons are
 * built on demand by addButtons, using the size and height the current style chose.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.cytavel.ui.R

class HMUIEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Style codes read from hmui_emptyView_style and passed to setStyle; applyStyle ignores any
     * other value and keeps the previous sizes.
     */
    companion object {
        /** 默认样式 */
        const val STYLE_DEFAULT = 0
        /** 紧凑型样式 */
        const val STYLE_COMPACT = 1
    }

    /** 样式 */
    private var style = STYLE_DEFAULT
    /** 图片资源ID 默认值为 -1 表示图片资源未指定*/
    private var imageResId = -1
    /** 文案内容 */
    private var contentText = ""
    /** 文案字号 */
    private var contentTextSize = 16f
    /** 文案距顶部距离 */
    private var contentTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)

    /** 副文案内容 */
    private var subContentText = ""
    /** 副文案字号 */
    private var subContentTextSize = 14f
    /** 副文案距文案的距离 */
    private var subContentTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)

    /** 按钮字号 */
    private var buttonTextSize = 16f
    /** 按钮距文案的距离 */
    private var buttonTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
    /** 按钮高度 */
    private var buttonHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp)

    /**
     * Order matters: the children must be inflated before applyStyle looks them up, and the
     * attributes must be read before applyStyle picks sizes from style.
     */
    init {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.layout_hmui_empty_view, this)
        loadAttributes(attrs)
        applyStyle(context)
    }

    /**
     * 加载自定义属性
     */
    private fun loadAttributes(attrs: AttributeSet?) {
        // Without attrs, as when the view is built in code, the fields keep their defaults:
        // default style, no image and empty texts.
        attrs?.let {
            val typedArray = context?.obtainStyledAttributes(it, R.styleable.HMUIEmptyView)

            style = typedArray?.getInt(R.styleable.HMUIEmptyView_hmui_emptyView_style, STYLE_DEFAULT)?:STYLE_DEFAULT
            // -1 means no image attribute; applyStyle then leaves ivImg as the layout defines it.
            imageResId = typedArray?.getResourceId(R.styleable.HMUIEmptyView_hmui_emptyView_img, -1)?:-1
            contentText = typedArray?.getString(R.styleable.HMUIEmptyView_hmui_emptyView_content)?:""
            subContentText = typedArray?.getString(R.styleable.HMUIEmptyView_hmui_emptyView_subContent)?:""

            // Recycled only after all reads, since the TypedArray can't be used afterwards.
            typedArray?.recycle()
        }
    }

    /**
     * 应用样式
     */
    private fun applyStyle(context: Context) {
        // Example: STYLE_COMPACT gives 14f main text, 12f sub text and a 32dp button height,
        // against 16f, 14f and 40dp in the default style. The text sizes are later set through
        // TextView.textSize, which takes sp.
        when(style) {
            STYLE_DEFAULT -> {
                contentTextSize = 16f
                subContentTextSize = 14f
                buttonTextSize = 16f
                contentTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                subContentTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
                buttonTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                buttonHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp)
            }
            STYLE_COMPACT -> {
                contentTextSize = 14f
                subContentTextSize = 12f
                buttonTextSize = 14f
                contentTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                subContentTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp)
                buttonTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                buttonHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_32dp)
            }
            else -> {}
        }

        // setImg resets imageResId to -1, so rerunning the style through setStyle leaves a bitmap
        // or drawable set there in place.
        if (imageResId != -1) {
            setImgResource(imageResId)
        }
        findViewById<TextView?>(R.id.tvContent)?.let {
            // Replays the stored text so the view matches the field after a restyle.
            setContentText(contentText)
            it.textSize = contentTextSize
            (it.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.topMargin = contentTopMargin
                // Reassigning the params, not only mutating them, makes the view request a new
                // layout so the margin takes effect.
                it.layoutParams = params
            }
        }

        findViewById<TextView?>(R.id.tvSubContent)?.let {
            // Also hides tvSubContent when the stored sub text is empty, so no gap is left for a
            // missing sub text.
            setSubContent(subContentText)
            it.textSize = subContentTextSize
            (it.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.topMargin = subContentTopMargin
                it.layoutParams = params
            }
        }

        // Only the container margin is restyled here; buttons already added keep the text size and
        // height they got in addButtons until it is called again.
        findViewById<LinearLayout?>(R.id.llButton)?.let {
            (it.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.topMargin = buttonTopMargin
                it.layoutParams = params
            }
        }
    }

    /**
     * 添加按钮
     * @param count 按钮数量
     * @param action 回调
     */
    fun addButtons(count: Int, action: ((List<HMUIButton2>)->Unit)? = null) {
        // Builds count new buttons; zero or a negative count yields an empty list and simply
        // clears llButton.
        context?.let { ctx ->
            val buttons = mutableListOf<HMUIButton2>()
            repeat(count) {
                buttons.add(HMUIButton2(ctx))
            }
            // The callback runs before the buttons are attached, so the caller can set texts and
            // listeners first; the text size set below overrides any size the callback chose.
            action?.invoke(buttons)
            findViewById<LinearLayout?>(R.id.llButton)?.run {
                // Previous buttons are dropped, so each call replaces the row instead of appending
                // to it.
                removeAllViews()
                buttons.forEach { btn ->
                    btn.setTextSize(buttonTextSize)
                    // Width wraps the content; height is the style's buttonHeight in pixels.
                    addView(btn, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight))
                }
            }
        }
    }

    /**
     * 设置文案
     * @param text 内容
     */
    fun setContentText(text: String) {
        contentText = text
        findViewById<TextView?>(R.id.tvContent)?.text = text
    }

    /**
     * 设置图片
     * @param bitmap 图片
     */
    fun setImg(bitmap: Bitmap) {
        // Clearing the resource ID keeps applyStyle from replacing this bitmap with an earlier
        // resource.
        imageResId = -1
        findViewById<ImageView?>(R.id.ivImg)?.setImageBitmap(bitmap)
    }

    /**
     * 设置图片
     * @param resId 图片资源ID
     */
    fun setImgResource(@DrawableRes resId: Int) {
        // Stored so that a later setStyle reapplies the same resource.
        imageResId = resId
        findViewById<ImageView?>(R.id.ivImg)?.setImageResource(resId)
    }

    /**
     * 设置样式
     * @param style 样式
     */
    fun setStyle(style: Int) {
        // Rerunning applyStyle rewrites sizes and margins and replays the stored texts and image
        // resource.
        this.style = style
        context?.let { applyStyle(it) }
    }

    /**
     * 设置副文案
     * @param text 内容
     */
    fun setSubContent(text: String) {
        this.subContentText = text
        findViewById<TextView?>(R.id.tvSubContent)?.let {
            it.text = text
            // Visibility follows the text: empty gives GONE, anything else VISIBLE.
            it.isVisible = subContentText.isNotEmpty()
        }
    }

    /**
     * 设置图片
     * @param drawable 图片
     */
    fun setImg(drawable: Drawable) {
        // Same as the bitmap overload: it resets imageResId so restyling keeps this drawable.
        imageResId = -1
        findViewById<ImageView?>(R.id.ivImg)?.setImageDrawable(drawable)
    }
}
