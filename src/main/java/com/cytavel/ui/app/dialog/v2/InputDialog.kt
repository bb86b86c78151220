/*
 * Builds an input dialog whose content is a vertical stack: a centered message above a text field.
 * InputBuilder's setters write into an InputParams object. build hands that same object to a new
 * InputDialog as alertParams and wraps the dialog in an HMUIAlertDialog. createContentView reads
 * the values back through the params getter when it builds the views, so anything set after that
 * call is not shown. It also puts a length filter in front of any caller filters and hooks up the
 * change callback and the extra watchers.
 */
package com.cytavel.ui.app.dialog.v2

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
import com.cytavel.ui.util.setLineSpacingOrDefault

open class InputDialog : BaseDialogContent() {

    /**
     * Input settings kept alongside the base dialog params; maxLength defaults to 10 characters
     * and lineCount defaults to 1, which makes the field single-line.
     */
    class InputParams : DialogParams() {
        var contentText: CharSequence? = null
        var inputText: Editable? = null
        var hint: CharSequence? = null
        var filters: Array<InputFilter>? = null
        var inputType: Int? = null
        var lineCount: Int = 1
        var maxLength = 10
        /**
         * Receives the whole current text on every edit, passed on by the dialog's own watcher.
         */
        var onTextChanged: ((CharSequence?) -> Unit)? = null
        /**
         * addTextWatcher appends to this list, so repeated calls add more watchers and never
         * replace earlier ones.
         */
        var textWatchers: ArrayList<TextWatcher> = arrayListOf()
    }

    open class InputBuilder(
        context: Context
    ) : DialogBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        /**
         * Each setter casts params to InputParams, which only works while params is the object
         * createParams returns, and then returns the builder for chaining.
         */
        fun setContentText(text: CharSequence) = apply {
            (params as InputParams).contentText = text
        }

        fun setHint(hint: CharSequence) = apply {
            (params as InputParams).hint = hint
        }

        fun addTextWatcher(tw: TextWatcher) = apply {
            (params as InputParams).textWatchers.add(tw)
        }

        //maxLength filter will be add in front of the setting filters.
        fun setFilters(filters: Array<InputFilter>) = apply {
            (params as InputParams).filters = filters
        }

        fun setInputText(text: Editable) = apply {
            (params as InputParams).inputText = text
        }

        fun setInputType(inputType: Int) = apply {
            (params as InputParams).inputType = inputType
        }

        /**
         * Passing null clears a callback set earlier.
         */
        fun setOnTextChanged(onTextChanged: ((CharSequence?) -> Unit)?) = apply {
            (params as InputParams).onTextChanged = onTextChanged
        }

        /**
         * Any value other than 1 leaves the field multi-line, but the field's height is still held
         * at 41dp further down.
         */
        fun setLineCount(lineCount: Int) = apply {
            (params as InputParams).lineCount = lineCount
        }

        fun setMaxLength(maxLength: Int) = apply {
            (params as InputParams).maxLength = maxLength
        }

        override fun createParams(): DialogParams {
            return InputParams()
        }

        /**
         * The builder's params object is assigned, not copied, so the builder and the dialog share
         * one instance.
         */
        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(context, InputDialog().apply {
                alertParams = this@InputBuilder.params
            })
        }
    }

    override fun createContentView(context: Context): View? {
        // Outer container with 15dp padding on every side; the message and the field are stacked
        // top to bottom.
        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
        }
        //contentView
        val contentView = TextView(context).apply {
            tagView(this, "tag_content_text_view")
            // A null contentText leaves this view empty, but it is still added and keeps its 15dp
            // bottom padding.
            text = params.contentText
            // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
            typeface = Typeface.DEFAULT
            setLineSpacingOrDefault(this)
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
            gravity = Gravity.CENTER
        }
        linearLayout.addView(
            contentView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        //inputView
        val inputView = EditText(context).apply {
            tagView(this, "tag_content_edit_text_view")
            // The initial text is set before the length filter is installed below, so it is not
            // cut to maxLength.
            setText(params.inputText)
            hint = params.hint
            // The EditText keeps its default input type unless one was given.
            params.inputType?.let {
                inputType = it
            }
            // This watcher is registered before the caller's watchers, so onTextChanged is invoked
            // ahead of theirs on each change.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    params.onTextChanged?.invoke(s)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            params.textWatchers.forEach {
                addTextChangedListener(it)
            }
            // With maxLength 10 and two caller filters the result is [LengthFilter(10), f0, f1].
            // With no caller filters, the length filter is used alone.
            if (params.filters == null) {
                filters = arrayOf(InputFilter.LengthFilter(params.maxLength))
            } else {
                params.filters?.let { allFilters ->
                    filters = arrayOfNulls<InputFilter>(allFilters.size + 1).apply {
                        // With the LengthFilter at index 0, caller filters receive text that has
                        // already been cut to maxLength.
                        this[0] = InputFilter.LengthFilter(params.maxLength)
                        allFilters.copyInto(this, 1)
                    }
                }

            }
            // Only a lineCount of exactly 1 switches the field to single-line mode; setLines then
            // applies the count in every case.
            if (params.lineCount == 1) {
                setSingleLine(true)
            }
            setLines(params.lineCount)
            setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            gravity = Gravity.CENTER_VERTICAL
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
            )
            // The field is capped at 41dp and also added with a fixed 41dp height, so a lineCount
            // above 1 does not make it taller.
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        }

        linearLayout.addView(
            inputView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        )

        return linearLayout
    }

    /**
     * Casts alertParams on every access, so alertParams must be an InputParams by the time
     * createContentView runs.
     */
    private val params get() = alertParams as InputParams

}
