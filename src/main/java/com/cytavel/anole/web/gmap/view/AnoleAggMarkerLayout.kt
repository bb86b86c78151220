/*
 * Custom marker view for aggregated points: each constructor inflates layout_agg_marker into this
 * LinearLayout and applies a bundled font to the label. Callers then set the circle's fill color
 * and the label text.
 */
package com.cytavel.anole.web.gmap.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cytavel.anole.web.gmap.R
import android.widget.FrameLayout
import android.widget.TextView

class AnoleAggMarkerLayout : LinearLayout {

    /**
     * Both properties call findViewById on every access, so they only resolve after initView has
     * inflated the layout.
     */
    private val group: TextView get() = findViewById(R.id.group)
    private val fl_container: FrameLayout get() = findViewById(R.id.fl_container)

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context);
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_agg_marker, this);
        // The typeface is loaded from assets again for every new marker instance.
        var typeface = Typeface.createFromAsset(context.assets, "Nunito-ExtraBoldItalic.ttf");
        group.typeface = typeface;
    }

    fun setViewColor(color: Int) {
        // 创建背景图形
        val shape = GradientDrawable()
        // Oval background with a 5-pixel white ring around the caller's fill color. It replaces
        // any earlier background on the container.
        shape.shape = GradientDrawable.OVAL; // 圆形
        // 白色描边，填充背景色
        shape.setStroke(5, Color.WHITE);
        shape.setColor(color);
        fl_container.background = shape;
    }

    fun setViewText(text: String) {
        // matches() needs the whole string to fit, and the fractional part is not optional. So
        // "3.5" or "-0.25" gets 15sp, while a plain integer like "12", or any other text, gets
        // 13sp.
        if (text.matches(Regex("-?\\d+(\\.\\d+)"))) {
            group.setTextSize(15f);
        } else {
            group.setTextSize(13f);
        }
        group.text = text;
    }

    fun release() {
    }
}
