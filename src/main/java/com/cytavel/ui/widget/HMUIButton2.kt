/*
 * Builds a rounded, optionally outlined button whose fill, stroke and text colors change between
 * pressed, enabled and disabled states. Three GradientDrawables, one per state, are combined into
 * a single StateListDrawable background. Construction reads XML attributes, applies a preset color
 * scheme and a preset size, replaces any color left at zero with a default, and only then pushes
 * colors, corners and strokes into the drawables. The public setters later write to the same
 * fields and drawables, so the background updates in place without rebuilding the state list. Text
 * colors follow the same three states through a ColorStateList, and darkenColor derives the darker
 * shades.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.cytavel.ui.R
import kotlin.jvm.JvmOverloads

/**
 * v2 版本设计的按钮组件，颜色状态
 *  正常：currentColor
 *  press：currentColor 加深
 */
class HMUIButton2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatButton(context, attrs, defStyleAttr) {
    /**
     * Marks parameters meant to take the COLOR_* constants below; it declares no allowed values
     * itself, so any Int compiles.
     */
    @Target(
        AnnotationTarget.FIELD,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FUNCTION
    )
    annotation class BUTTON2COLOR

    // 初始化color样式
    private var colorType = 0


    // 初试化通用size
    private var buttonSize = 0


    /**
     * Colors are ARGB ints where 0 means not set; init replaces each remaining 0 with a default
     * before the drawables are painted.
     */
    private var normalColor = 0
    private var pressedColor = 0
    private var notEnableColor = 0
    private var notEnableStrokeColor = 0
    private var strokeColor = 0
    /**
     * Stroke width in pixels; it is truncated to whole pixels every time it reaches setStroke.
     */
    private var strokeWidth = 0.0f
    /**
     * Corner radius in pixels; while it is 0, setButton2size picks a default based on the size.
     */
    private var corner = 0.0f


    /**
     * Nullable only until init creates them; every setter uses safe calls, so before creation a
     * setter would update only its field.
     */
    private var normalDrawable: GradientDrawable? = null
    private var pressedDrawable: GradientDrawable? = null
    private var notEnableDrawable: GradientDrawable? = null

    /**
     * Order matters here. The field initializers above run first because they are declared before
     * this block. Attributes are read before the drawables exist, and the color preset runs once
     * they exist. The zero-to-default pass follows the preset so that pressedColor is derived from
     * the preset's fill.
     */
    init {
        // Drops the theme's state list animator, so pressing changes only the background and text
        // colors.
        setStateListAnimator(null)
        readAttributes(attrs)
        // Ensures a touch sets the pressed state that the state lists below depend on, even before
        // a listener is set.
        isClickable = true
        normalDrawable = GradientDrawable()
        pressedDrawable = GradientDrawable()
        notEnableDrawable = GradientDrawable()
        // colorType is 0 when the attribute is absent; 0 matches no preset branch, so nothing
        // changes in that case.
        applyColorType(colorType)
        // -0x1 is opaque white as an ARGB int; readAttributes already uses the same value as its
        // own fallback for both fill colors.
        normalColor = if (normalColor == 0) -0x1 else normalColor
        // Without an explicit pressed color, the pressed fill is normalColor darkened by 25 per
        // channel and made opaque; e.g. 0xFF4080C0 gives 0xFF2767A7.
        pressedColor = if (pressedColor == 0) darkenColor(normalColor) else pressedColor
        strokeColor = if (strokeColor == 0) Color.TRANSPARENT else strokeColor
        notEnableColor = if (notEnableColor == 0) -0x1 else notEnableColor
        notEnableStrokeColor = if (notEnableStrokeColor == 0) Color.TRANSPARENT else notEnableStrokeColor
        // Sets corner while it is still 0, which is why this call comes before the corner radius
        // is copied into the drawables below.
        setButton2size(buttonSize)
        normalDrawable?.setColor(normalColor)
        pressedDrawable?.setColor(pressedColor)
        notEnableDrawable?.setColor(notEnableColor)
        normalDrawable?.cornerRadius = corner
        pressedDrawable?.cornerRadius = corner
        notEnableDrawable?.cornerRadius = corner
        normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        // The pressed stroke takes the darkened RGB but keeps the stroke's own alpha, because
        // darkenColor always returns an opaque color. A transparent 0x00000000 stroke therefore
        // stays transparent instead of turning opaque black.
        pressedDrawable?.setStroke(strokeWidth.toInt(), (darkenColor(strokeColor) and 0x00FFFFFF) or (strokeColor and -0x1000000))
        notEnableDrawable?.setStroke(strokeWidth.toInt(), notEnableStrokeColor)
        // State sets are matched top to bottom and the first match wins. Pressed-and-enabled must
        // come before enabled, and the empty set matches anything, so it serves as the disabled
        // fallback and must stay last.
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), pressedDrawable)
        drawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
        drawable.addState(intArrayOf(), notEnableDrawable)
        setBackgroundDrawable(drawable)
    }

    /**
     * With null attrs, every field keeps its initializer value of 0. Both fill colors fall back to
     * -0x1, and every other attribute falls back to 0, which init treats as unset. The TypedArray
     * is recycled only after all values are read.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUIButton2)
            normalColor = typedArray.getColor(R.styleable.HMUIButton2_hmui_normal_color, -0x1)
            pressedColor = typedArray.getColor(R.styleable.HMUIButton2_hmui_pressed_color, 0)
            strokeWidth = typedArray.getDimension(R.styleable.HMUIButton2_hmui_stroke_width, 0f)
            strokeColor = typedArray.getColor(R.styleable.HMUIButton2_hmui_stroke_color, 0)
            corner = typedArray.getDimension(R.styleable.HMUIButton2_hmui_corner, 0f)
            buttonSize = typedArray.getInt(R.styleable.HMUIButton2_hmui_type_size, 0)
            colorType = typedArray.getInt(R.styleable.HMUIButton2_hmui_color_reserve, 0)
            notEnableColor = typedArray.getColor(R.styleable.HMUIButton2_hmui_not_enable_color, -0x1)
            notEnableStrokeColor = typedArray.getColor(R.styleable.HMUIButton2_hmui_not_enable_stroke_color, 0)
            typedArray.recycle()
        }
    }

    // 基础的类型size
    @Target(
        AnnotationTarget.FIELD,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FUNCTION
    )
    /**
     * Marks parameters meant to take the SIZE_* constants; like BUTTON2COLOR, it constrains
     * nothing by itself.
     */
    annotation class BUTTON2SIZE

    /**
     * 主属性size
     */
    fun setButton2size(@BUTTON2SIZE size: Int) {
        // Each SIZE_* case sets height, pixel text size and padding from dimension resources. Any
        // other value, including 0 when the attribute is absent, only records the size. A zero
        // corner becomes 12dp for size 24, 16dp for 32, and 8dp for 40 and 48.
        buttonSize = size
        when (size) {
            SIZE_24DP -> {
                // setHeight fixes both the minimum and the maximum height to this pixel value.
                height = context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
                //极限处理,假如不用设置强制为高度的一半
                if (corner == 0f) {
                    // Only the corner field changes here; the drawables receive it from init's
                    // cornerRadius lines or from a later setCorner call.
                    corner = context.resources.getDimension(R.dimen.hmui_size_12dp)
                }
                // getDimension has already converted the sp resource to pixels, so passing
                // COMPLEX_UNIT_PX keeps the value from being scaled a second time.
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.hmui_size_12sp)
                )
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                )
            }

            SIZE_32DP -> {
                height = context.resources.getDimensionPixelSize(R.dimen.hmui_size_32dp)
                if (corner == 0f) {
                    corner = context.resources.getDimension(R.dimen.hmui_size_16dp)
                }
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.hmui_size_14sp)
                )
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp)
                )
            }

            SIZE_40DP -> {
                height = context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp)
                if (corner == 0f) {
                    corner = context.resources.getDimension(R.dimen.hmui_size_8dp)
                }
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.hmui_size_16sp)
                )
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_9dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_9dp)
                )
            }

            SIZE_48DP -> {
                height = context.resources.getDimensionPixelSize(R.dimen.hmui_size_48dp)
                if (corner == 0f) {
                    corner = context.resources.getDimension(R.dimen.hmui_size_8dp)
                }
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.hmui_size_18sp)
                )
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                )
            }
        }
    }

    // 简单的圆角设置方法
    fun setCorner(corner: Float) {
        // Unlike the corner default in setButton2size, this updates all three drawables at once,
        // so the new radius shows immediately.
        this.corner = corner
        normalDrawable?.cornerRadius = corner
        pressedDrawable?.cornerRadius = corner
        notEnableDrawable?.cornerRadius = corner
    }

    fun setNormalColor(normalColor: Int) {
        // 0 is treated as not set and ignored, so fully transparent black cannot be chosen here;
        // the other color setters use the same guard. pressedColor is not recomputed from the new
        // fill.
        if (normalColor == 0) return
        this.normalColor = normalColor
        normalDrawable?.setColor(normalColor)
    }

    fun setNotEnableColor(notEnableColor: Int) {
        if (notEnableColor == 0) return
        this.notEnableColor = notEnableColor
        notEnableDrawable?.setColor(notEnableColor)
    }

    fun setNotEnableStrokColor(notEnableStrokeColor: Int) {
        if (notEnableStrokeColor == 0) return
        this.notEnableStrokeColor = notEnableStrokeColor
        // Reuses the current strokeWidth; setStrokeWidth later reapplies this color with any new
        // width.
        notEnableDrawable?.setStroke(strokeWidth.toInt(), notEnableStrokeColor)
    }

    fun setPressedColor(pressedColor: Int) {
        if (pressedColor == 0) return
        this.pressedColor = pressedColor
        pressedDrawable?.setColor(pressedColor)
    }

    fun setStrokeColor(strokeColor: Int) {
        if (strokeColor == 0) return
        this.strokeColor = strokeColor
        // Normal and pressed strokes both get this exact color, not the darkened pressed stroke
        // that init builds. The disabled stroke follows it only while notEnableStrokeColor is
        // still 0.
        normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        pressedDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        if (notEnableStrokeColor == 0) {
            notEnableDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        }
    }

    fun setStrokeWidth(strokeWidth: Float) {
        // Reapplies each drawable's stored stroke color at the new width, truncated to whole
        // pixels; e.g. 1dp at density 2.625 is 2.625f and becomes a 2 px stroke.
        this.strokeWidth = strokeWidth
        normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        pressedDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        notEnableDrawable?.setStroke(strokeWidth.toInt(), notEnableStrokeColor)
    }

    // 按下态用当前文字颜色，正常态用其加深色，不可用态用 color
    fun setTextSelectColor(@ColorInt color: Int) {
        // currentTextColor is the color for the view's present state. Once a state list is
        // installed on an enabled, unpressed button, that is the darkened shade, so a later call
        // starts from it.
        applyTextSelectColors(currentTextColor, color)
    }

    fun applyTextColors(@ColorInt enabled: Int, @ColorInt pressed: Int, @ColorInt disable: Int) {
        // Colors line up index by index with the state sets below. ColorStateList returns the
        // first state set that matches, so pressed must lead, and the empty set catches the
        // disabled case.
        val colors =
            intArrayOf(pressed, enabled, disable)
        val states =
            arrayOf(
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf()
            )
        val csl = ColorStateList(states, colors)
        setTextColor(csl)
    }

    fun applyColorType(@BUTTON2COLOR type: Int) {
        // Filled presets set the fill, disabled fill and text colors. *_STROKE presets set the
        // stroke color, a 1dp width, the disabled stroke and text, but leave the fill alone; in
        // init that fill then becomes the -0x1 default. An unknown type is stored but changes
        // nothing.
        colorType = type
        when (type) {
            COLOR_BLUE -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_blue_1))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_white_a1))
            }

            COLOR_BLUE_LIGHT -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_blue_5))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_BLUE_STROKE -> {
                // setStrokeColor paints with the old width; setStrokeWidth then reapplies the same
                // color at 1dp.
                setStrokeColor(ContextCompat.getColor(context, R.color.hmui_color_blue_3))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context, R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_YELLOW -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_yellow_1))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_white_a1))
            }

            COLOR_YELLOW_LIGHT -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_yellow_5))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_YELLOW_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context, R.color.hmui_color_yellow_3))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context, R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_RED -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_red_1))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_white_a1))
            }

            COLOR_RED_LIGHT -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_red_5))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_RED_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context, R.color.hmui_color_red_3))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context, R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_ORANGE -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_orange_1))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_white_a1))
            }

            COLOR_ORANGE_LIGHT -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_orange_5))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_ORANGE_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context, R.color.hmui_color_orange_3))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context, R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_GREEN -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_green_1))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_white_a1))
            }

            COLOR_GREEN_LIGHT -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_green_5))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_GREEN_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context, R.color.hmui_color_green_3))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context, R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_GRAY -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_gray_2))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_5))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_white_a1))
            }

            COLOR_GRAY_LIGHT -> {
                setNormalColor(ContextCompat.getColor(context, R.color.hmui_color_gray_7))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }

            COLOR_GRAY_STROKE -> {
                setStrokeColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context, R.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context, R.color.hmui_color_gray_4))
            }
        }
    }

    // 颜色加深的算法：每个通道大于25时减25
    private fun darkenColor(color: Int): Int {
        // and and shr are infix calls of equal precedence evaluated left to right, so the mask
        // applies before the shift. Alpha is discarded and Color.rgb returns an opaque color.
        // Channels of 25 or less stay as they are, so 26 becomes 1 while 25 stays 25; e.g.
        // 0x80FF1410 gives 0xFFE61410.
        val r = color and 0xFF0000 shr 16
        val g = color and 0x00FF00 shr 8
        val b = color and 0x0000FF
        return Color.rgb(
            if (r > 25) r - 25 else r,
            if (g > 25) g - 25 else g,
            if (b > 25) b - 25 else b
        )
    }

    private fun derivePressedColor(color: Int) {
        pressedColor = darkenColor(color)
    }

    fun applyTextSelectColors(@ColorInt disableColor: Int, @ColorInt enableColor: Int) {
        // The first argument becomes the pressed text color and, darkened, the enabled color; the
        // second becomes the disabled color. E.g. 0xFF333333 as the first argument gives an
        // enabled color of 0xFF1A1A1A.
        applyTextColors(darkenColor(disableColor), disableColor, enableColor)
    }

    fun onRefresh() {
    }

    /**
     * SIZE_* and COLOR_* are the values that setButton2size and applyColorType accept and that are
     * read from hmui_type_size and hmui_color_reserve. 0 matches no constant in either group.
     */
    companion object {
        const val SIZE_24DP = 1
        const val SIZE_32DP = 2
        const val SIZE_40DP = 3
        const val SIZE_48DP = 4
        const val COLOR_BLUE = 1
        const val COLOR_BLUE_LIGHT = 2
        const val COLOR_BLUE_STROKE = 3
        const val COLOR_YELLOW = 4
        const val COLOR_YELLOW_LIGHT = 5
        const val COLOR_YELLOW_STROKE = 6
        const val COLOR_RED = 7
        const val COLOR_RED_LIGHT = 8
        const val COLOR_RED_STROKE = 9
        const val COLOR_ORANGE = 10
        const val COLOR_ORANGE_LIGHT = 11
        const val COLOR_ORANGE_STROKE = 12
        const val COLOR_GREEN = 13
        const val COLOR_GREEN_LIGHT = 14
        const val COLOR_GREEN_STROKE = 15
        const val COLOR_GRAY = 16
        const val COLOR_GRAY_LIGHT = 17
        const val COLOR_GRAY_STROKE = 18

        // 默认值
        private const val DEFAULT_NORMAL_COLOR = -0x1
        private const val DEFAULT_STROKE_COLOR = Color.TRANSPARENT
        private const val DEFAULT_STROKE_WIDTH = 0.0f
        private const val DEFAULT_CORNER = 0f
    }
}
