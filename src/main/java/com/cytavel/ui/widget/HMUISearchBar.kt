/*
 * Draws a search bar with a back icon, a search field with a clear button and a cancel text,
 * colored by one of two theme sets from an XML attribute. Focus drives its two states. Gaining
 * focus hides the back icon, shows cancel and opens the keyboard. Losing focus or tapping cancel
 * restores the back icon, hides cancel and the clear button and closes the keyboard, both animated
 * over searchRl. Typing toggles the clear button, and the keyboard's search action reports the
 * typed text, or the hint when nothing was typed, to the search listener.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.cytavel.common.utils.HBDeviceUtil
import com.cytavel.ui.R
import com.cytavel.ui.util.KeyboardUtils

class HMUISearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mode = 1

    /**
     * Set through the public setters; each may be null, in which case its event is ignored.
     */
    private var leftClickListener: OnLeftClickListener? = null
    private var searchListener: OnSearchListener? = null
    private var cancelListener: OnSearchCancelListener? = null

    /** 0为白底，1为蓝底 */
    private var defaultThemeStyle  = 0

    init {
        setupViews(context, attrs)
    }

    private fun setupViews(context: Context, attrs: AttributeSet?) {
        // With null attrs the TypedArray returns the defaults, so a bar built in code gets theme 0
        // and no hint.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUISearchBar)
        val themeStyle = typedArray.getInt(R.styleable.HMUISearchBar_hmui_search_themeStyle, defaultThemeStyle)
        val searchHint = typedArray.getString(R.styleable.HMUISearchBar_hmui_search_hit)
        typedArray.recycle()
        LayoutInflater.from(context).inflate(R.layout.layout_hmui_search_bar, this)

        // Theme 0 selects the black back icon, white background and gray cancel text; any other
        // value selects the alternate set.
        findViewById<ImageView>(R.id.leftIv)!!.setImageResource(if (themeStyle == defaultThemeStyle) R.drawable.hmui_top_bar_back_black_new
        else R.drawable.hmui_top_bar_back_white_new)
        findViewById<RelativeLayout>(R.id.contentRl)!!.setBackgroundColor(
            ContextCompat.getColor(
                findViewById<RelativeLayout>(R.id.contentRl)!!.context,
                if (themeStyle == defaultThemeStyle) R.color.hmui_config_color_white
                else R.color.hmui_config_color_0088FF
            )
        )
        findViewById<TextView>(R.id.cancelTv)!!.setTextColor(
            resources.getColor(if (themeStyle == defaultThemeStyle) R.color.hmui_color_gray_1
            else R.color.hmui_config_color_white)
        )

        // A blank or missing hint attribute leaves the layout's own hint.
        if (!searchHint.isNullOrBlank()) {
            setSearchHint(searchHint)
        }
        // Focus changes are the single switch between the editing and idle layouts.
        findViewById<EditText>(R.id.searchEdit)!!.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                onSearchFocused()
            } else {
                restoreDefault()
            }
        }

        findViewById<EditText>(R.id.searchEdit)!!.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank text, spaces only included, hides the clear button with INVISIBLE so the
                // field keeps its width; otherwise the button is shown if it was hidden.
                if (findViewById<EditText>(R.id.searchEdit)!!.text.toString().isBlank()) {
                    findViewById<RelativeLayout>(R.id.clearRl)!!.isInvisible = true
                } else if (findViewById<RelativeLayout>(R.id.clearRl)!!.isInvisible) {
                    findViewById<RelativeLayout>(R.id.clearRl)!!.isVisible = true
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        findViewById<EditText>(R.id.searchEdit)!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Chooses what to search: the typed text wins unless it is blank and the hint is
                // not. Example: hint "abc" with text of two spaces searches "abc"; text "x"
                // searches "x"; when both are blank the raw text is sent.
                var searchText = findViewById<EditText>(R.id.searchEdit)!!.hint.toString()
                val text = findViewById<EditText>(R.id.searchEdit)!!.text.toString()
                if (text.isNotBlank() || searchText.isBlank()) searchText = text
                searchListener?.onSearch(searchText)
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.searchEdit)!!)
                // Returning true consumes the search action; any other action returns false and
                // keeps the default handling.
                true
            } else
                false
        }

        findViewById<RelativeLayout>(R.id.clearRl)!!.setOnClickListener {
            // Clearing the text also runs onTextChanged above, which hides the button as well.
            findViewById<EditText>(R.id.searchEdit)!!.setText("")
            findViewById<RelativeLayout>(R.id.clearRl)!!.isInvisible = true
        }

        findViewById<TextView>(R.id.cancelTv)!!.setOnClickListener {
            // The cancel callback fires before the layout is restored. clearFocus then fires the
            // focus listener if the field had focus, which runs restoreDefault a second time.
            cancelListener?.onClick()
            restoreDefault()
            findViewById<EditText>(R.id.searchEdit)!!.clearFocus()
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.searchEdit)!!)
        }

        findViewById<ImageView>(R.id.leftIv)!!.setOnClickListener {
            leftClickListener?.onClick()
        }

    }

    private fun onSearchFocused() {
        // GONE frees the back icon's space, unlike the INVISIBLE used for the clear button.
        findViewById<ImageView>(R.id.leftIv)!!.isGone = true
        findViewById<TextView>(R.id.cancelTv)!!.isVisible = true
        // 调整搜索框的布局
        adjustSearchLayout()
        animateLayout(findViewById<RelativeLayout>(R.id.searchRl)!!)
        // 显示键盘
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.searchEdit)!!, 100)
    }

    private fun adjustSearchLayout() {
        // The cast requires searchRl to sit in a RelativeLayout, or it throws ClassCastException.
        // The focused and idle paths both set the same full width and margins of 12dp left and
        // 16dp right via HBDeviceUtil.dp2px.
        val lp = findViewById<RelativeLayout>(R.id.searchRl)!!.layoutParams as RelativeLayout.LayoutParams
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT
        lp.setMargins(HBDeviceUtil.dp2px(context, 12f), 0, HBDeviceUtil.dp2px(context, 16f), 0)
        findViewById<RelativeLayout>(R.id.searchRl)!!.layoutParams = lp
    }

    /**
     * Reverses onSearchFocused for the back icon, cancel text and keyboard, and also hides the
     * clear button even if text remains.
     */
    private fun restoreDefault() {
        findViewById<ImageView>(R.id.leftIv)!!.isVisible = true
        findViewById<TextView>(R.id.cancelTv)!!.isGone = true
        // 隐藏清除按钮
        findViewById<RelativeLayout>(R.id.clearRl)!!.isInvisible = true
        // 调整搜索框的布局
        adjustSearchLayout()
        animateLayout(findViewById<RelativeLayout>(R.id.searchRl)!!)
        // 隐藏键盘
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.searchEdit)!!)
    }

    private fun animateLayout(viewGroup: ViewGroup) {
        // AutoTransition fades and moves children; beginDelayedTransition animates the changes
        // under viewGroup that the next layout pass applies, over 300 ms.
        val transitionSet: TransitionSet = AutoTransition()
        transitionSet.duration = 300
        TransitionManager.beginDelayedTransition(viewGroup, transitionSet)
    }

    /**
     * The hint is also the fallback search text for the search action.
     */
    fun setSearchHint(hintText: String) {
        findViewById<EditText>(R.id.searchEdit)!!.hint = hintText
    }

    fun setOnLeftClickListener(leftListener: OnLeftClickListener?) {
        this.leftClickListener = leftListener
    }

    /**
     * Called when the back icon is tapped.
     */
    interface OnLeftClickListener {
        fun onClick()
    }

    fun setOnSearchCancelListener(listener: OnSearchCancelListener?) {
        this.cancelListener = listener
    }

    /**
     * Called when cancel is tapped, before the bar restores its idle state.
     */
    interface OnSearchCancelListener {
        fun onClick()
    }

    fun setOnSearchClickListener(searchListener: OnSearchListener?) {
        this.searchListener = searchListener
    }

    /**
     * onSearch receives the chosen search text, which is the hint only when the typed text is
     * blank and the hint is not.
     */
    interface OnSearchListener {
        fun onSearch(hintText: String)
    }
}
