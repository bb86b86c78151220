/*
 * A title bar view that inflates its own layout into itself. It forwards taps on the left arrow to
 * a single listener that callers set, and lets them switch the background between transparent and
 * white and set the title text. Every constructor runs initView, so the view references are looked
 * up once while the view is built, before any setter can be called.
 */
package com.cytavel.ride.web.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.hb_ride_web_lib.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class HBAnoleTopBar : LinearLayout {

    /**
     * 标题栏的布局
     */
    private var topBarBg: LinearLayout? = null
    private var topBarTitle: TextView? = null
    /**
     * 触发左上角的回调
     */
    private var onBackClickListener: OnLeftActionClickListener? = null


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.hb_anole_top_bar_layout, this)
        // Each tap first notifies the listener, then reports the click to the Sensors Data
        // tracker.
        findViewById<View>(R.id.rlt_left_arrow).setOnClickListener {
            onLeftBackArrowClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        topBarBg = findViewById(R.id.top_bar_bg)
        topBarTitle = findViewById(R.id.top_bar_title)
    }


    /**
     * 点击回退箭头
     */
     fun onLeftBackArrowClick() {
        // Does nothing until setOnLeftClickListener has been called; a later call replaces the
        // earlier listener.
        onBackClickListener?.onAction()
    }

    fun setOnLeftClickListener(onBackClickListener: OnLeftActionClickListener) {
        this.onBackClickListener = onBackClickListener
    }

    /**
     * 是否透明背景
     */
    fun setTopBarBgTransparent(isTransparent:Boolean){
        if(isTransparent){
            topBarBg?.setBackgroundColor(resources.getColor(R.color.color_transparent))
        }else{
            topBarBg?.setBackgroundColor(resources.getColor(R.color.white))
        }
    }

    fun setTitle(title:String?){
        topBarTitle?.text = title
    }
}
