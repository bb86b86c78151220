/*
 * Builds the body of a dialog that asks the user for text. The body is a padded vertical layout
 * holding a centered prompt above a single EditText of fixed height. InputConfig holds the prompt,
 * the initial text, the hint, the input type, the filters, the watchers, the line count, the
 * maximum length and a change callback. InputBuilder fills these through chained setters before
 * create() passes them to a new InputDialog inside an HMUIAlertDialog. createContentView reads
 * them all once while building the views, except changeListener, which is looked up again on every
 * text change.
 */
package com.cytavel.ui.app.dialog.v22

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.cytavel.ui.util.setLineSpacingOrDefault

/**
 * 带输入框的弹出框
 */
open class InputDialog : AbstractDialogContentProvider() {

    class InputConfig : AlertParams() {
        var contentText: CharSequence? = null
        var inputText: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        /**
         * Each watcher is attached to the EditText after the internal watcher that drives
         * changeListener.
         */
        var textWatchers = ArrayList<TextWatcher>()
        /**
         * 1 makes the field single-line. Any other value is passed to setLines as the number of
         * visible lines.
         */
        var lineMode: Int = 1
        /**
         * Always applied as the first InputFilter, so input is cut to 10 characters unless
         * setMaxLength changes it.
         */
        var maxLength: Int = 10
        /**
         * Called from onTextChanged with the full current text on every edit.
         */
        var changeListener: ((CharSequence?)->Unit)? = null
    }

    /**
     * The prompt TextView is always added, even when contentText is null, so an empty prompt still
     * takes its padding.
     */
    override fun createContentView(context: Context): View? {
        val rootLayout = LinearLayout(context).apply {
            this.orientation = LinearLayout.VERTICAL
            val padding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            setPadding(padding, padding, padding, padding)
        }

        val textView = TextView(context).apply {
            setViewTag("tag_content_text_view")
            text = config.contentText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
            typeface = Typeface.DEFAULT
            setLineSpacingOrDefault()
            setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
            gravity = Gravity.CENTER
        }
        rootLayout.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)


        val contentView = EditText(context).apply {
            setViewTag("tag_content_edit_text_view")
            this.setText(config.inputText)
            this.hint = config.hint
            config.inputType?.let {
                this.inputType = it
            }
            // Because this watcher is added before config.textWatchers, changeListener receives
            // each change before the custom watchers' onTextChanged runs.
            this.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    config.changeListener?.invoke(s)
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
            config.textWatchers.forEach {
                this.addTextChangedListener(it)
            }
            // 长度限制放在最前，其后接上自定义的过滤器
            if (config.filters == null) {
                // With no custom filters, only the length limit applies.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(config.maxLength))
            } else {
                // Builds an array one longer than the custom filters, with the length filter at
                // index 0 and filter i copied to index i + 1. For example, with custom filters [A,
                // B] and maxLength 10, the result is [LengthFilter(10), A, B].
                val filters = config.filters!!
                val arrayOf = Array(filters.size + 1) {
                    if (it == 0) {
                        InputFilter.LengthFilter(config.maxLength)
                    } else {
                        filters[it - 1]
                    }
                }
                this.filters = arrayOf
            }
            // setSingleLine is only turned on for lineMode 1. setLines then fixes the visible line
            // count for every mode.
            if (config.lineMode == 1) {
                this.setSingleLine(true)
            }
            setLines(config.lineMode)
            setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            gravity = Gravity.CENTER_VERTICAL
            setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp))
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        }
        // The layout height is fixed at 41dp, the same value used as maxHeight, so a lineMode
        // above 1 still gets only 41dp of space.
        rootLayout.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp))

        return rootLayout
    }

    /**
     * Casts on every access, so alertParams must be an InputConfig when views are built or when
     * text changes.
     */
    private val config: InputConfig
        get() = alertParams as InputConfig


    open class InputBuilder(context: Context) : ContentBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): AlertParams {
            return InputConfig()
        }

        fun addTextWatcher(textWatcher: TextWatcher): InputBuilder {
            (this.alertParams as InputConfig).textWatchers.add(textWatcher)
            return this
        }

        fun setHint(charSequence: CharSequence): InputBuilder {
            (this.alertParams as InputConfig).hint = charSequence
            return this
        }

        fun setInputType(type: Int): InputBuilder {
            (this.alertParams as InputConfig).inputType = type
            return this
        }

        fun setInputText(charSequence: Editable): InputBuilder {
            (this.alertParams as InputConfig).inputText = charSequence
            return this
        }

        fun setLineMode(lineMode: Int): InputBuilder {
            (this.alertParams as InputConfig).lineMode = lineMode
            return this
        }

        fun setMaxLength(maxLength: Int): InputBuilder {
            (this.alertParams as InputConfig).maxLength = maxLength
            return this
        }

        fun setContentText(charSequence: CharSequence): InputBuilder {
            (this.alertParams as InputConfig).contentText = charSequence
            return this
        }


        fun setFilters(filters: Array<InputFilter>): InputBuilder {
            (this.alertParams as InputConfig).filters = filters
            return this
        }

        fun setChangeListener(listener: ((CharSequence?)->Unit)?): InputBuilder {
            (this.alertParams as InputConfig).changeListener = listener
            return this
        }

        /**
         * Passes the builder's current InputConfig to a new InputDialog and wraps it in an
         * HMUIAlertDialog with the builder's context.
         */
        override fun create(): HMUIAlertDialog {
            val inputDialog = InputDialog()
            inputDialog.alertParams = alertParams
            return HMUIAlertDialog(context, inputDialog)
        }
    }
}
