/*
 * Builds the body of an alert dialog that holds a single padded text input, configured entirely
 * from an EditTextParams object. EditTextBuilder collects hint, initial text, input type, filters,
 * line count, length limit and change callbacks into that params object, and create() hands it to
 * a new EditTextDialogContent inside an HMUIAlertDialog. When the dialog asks for its content,
 * createContentView reads the params through the data property and applies them to a fresh
 * EditText. Text changes reach both the optional lambda callback and any TextWatchers added
 * through the builder.
 */
package com.cytavel.ui.app.dialog.v22

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog

open class EditTextDialogContent : AbstractDialogContentProvider() {

    override fun createContentView(context: Context): View? {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )

        val editText = EditText(context)
        //设置 Tag
        editText.setViewTag("tag_content_edit_text_view")

        // setText runs before any watcher is attached, so the initial text does not reach
        // textChangedListener or the custom watchers.
        editText.setText(data.editable)
        editText.hint = data.hint

        // A null input type leaves the EditText's own default in place.
        data.inputType?.let {
            editText.inputType = it
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every edit forwards the full current text to the optional callback; the before and
            // after hooks do nothing.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                data.textChangedListener?.invoke(charSequence)
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
        // Custom watchers are attached after the internal one, so each change reaches the lambda
        // callback first and then the watchers in the order they were added.
        for (textWatcher in data.textWatchers) {
            editText.addTextChangedListener(textWatcher)
        }

        // The max-length filter always comes first, followed by any custom filters
        if (data.filters == null) {
            // Assigning filters replaces the whole array, so the length limit must be part of
            // every array set here; with the default maxLength of 10, input stops at 10
            // characters.
            editText.filters = arrayOf(InputFilter.LengthFilter(data.maxLength))
        } else {
            // Example: two custom filters give an array of size 3, with the LengthFilter at index
            // 0 and the custom filters copied to indices 1 and 2 in their given order.
            val filtersTmp = arrayOfNulls<InputFilter>(data.filters!!.size + 1)
            filtersTmp[0] = InputFilter.LengthFilter(data.maxLength)
            data.filters!!.copyInto(filtersTmp, 1)
            editText.filters = filtersTmp
        }

        // Only a line count of 1 switches to single-line mode, which keeps Enter from inserting a
        // newline; other values just set the line count.
        if (data.lines == 1) {
            editText.setSingleLine(true)
        }
        editText.setLines(data.lines)
        editText.setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
        editText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
        )
        editText.setGravity(Gravity.CENTER_VERTICAL)
        editText.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
        )
        // The layout params below fix the field's height at 41dp, and maxHeight caps it at the
        // same value.
        editText.maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)

        container.addView(
            editText,
            LinearLayout.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        )

        return container
    }

    /**
     * The cast runs on each access and throws ClassCastException if alertParams is not an
     * EditTextParams; the builder's createAlertParams supplies one.
     */
    private val data: EditTextParams
        get() = alertParams as EditTextParams

    open class EditTextBuilder(context: Context) : ContentBuilder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }
        override fun createAlertParams(): AlertParams = EditTextParams()

        /**
         * Passes the params gathered by the with* calls to a new content instance, which applies
         * them when createContentView builds the view.
         */
        override fun create(): HMUIAlertDialog {
            val content = EditTextDialogContent()
            content.alertParams = alertParams
            return HMUIAlertDialog(context, content)
        }

        /**
         * Watchers accumulate: calling this twice adds two entries, and none are removed here.
         */
        fun addTextWatcher(textWatcher: TextWatcher): EditTextBuilder {
            (alertParams as EditTextParams).textWatchers.add(textWatcher)
            return this
        }

        fun withHint(charSequence: CharSequence): EditTextBuilder {
            (alertParams as EditTextParams).hint = charSequence
            return this
        }

        fun withEditable(charSequence: Editable): EditTextBuilder {
            (alertParams as EditTextParams).editable = charSequence
            return this
        }

        fun withFilters(inputFilters: Array<InputFilter>): EditTextBuilder {
            (alertParams as EditTextParams).filters = inputFilters
            return this
        }

        fun withInputType(inputType: Int): EditTextBuilder {
            (alertParams as EditTextParams).inputType = inputType
            return this
        }

        fun withLines(lines: Int): EditTextBuilder {
            (alertParams as EditTextParams).lines = lines
            return this
        }

        fun withMaxLength(maxLength: Int): EditTextBuilder {
            (alertParams as EditTextParams).maxLength = maxLength
            return this
        }

        fun withTextChangedListener(listener : ((CharSequence?) -> Unit)?): EditTextBuilder {
            (alertParams as EditTextParams).textChangedListener = listener
            return this
        }
    }

    /**
     * Defaults are one line, a 10-character limit, no hint, no initial text, no input type and no
     * extra filters.
     */
    class EditTextParams : AlertParams() {
        var editable: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        var textWatchers : ArrayList<TextWatcher> = ArrayList<TextWatcher>()
        var lines = 1
        var maxLength = 10
        var textChangedListener : ((CharSequence?) -> Unit)? = null
    }
}
