/*
 * Builds a dialog whose body is a single styled EditText. EditTextBuilder collects the hint,
 * initial text, input type, filters, watchers, line mode, length limit and change callback into an
 * EditTextParams. build() hands that same object to a new EditTextDialog, and createContentView
 * reads it back through params to set up the field. The builder setters and the params getter all
 * cast to EditTextParams, so createParams has to keep returning that type.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.cytavel.ui.R

open class EditTextDialog : BaseDialogContent() {

    /**
     * This getter runs again on each access, re-reading alertParams and casting it each time. It
     * throws ClassCastException if alertParams holds any other DialogParams subtype.
     */
    private val params: EditTextParams get() = alertParams as EditTextParams

    class EditTextParams : DialogParams() {
        var hint: CharSequence? = null
        var editable: Editable? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        /**
         * These are registered after the dialog's own watcher, in list order. A watcher added
         * twice is registered twice.
         */
        var watchers: ArrayList<TextWatcher> = arrayListOf()

        // edit单行 (1 单行,0 多行)
        var singleLine = 1

        // EditText限制最大长度
        var maxLength = 10

        // 输入内容变化回调
        var textChangedCallback: ((CharSequence?) -> Unit)? = null
    }

    open class EditTextBuilder(context: Context) : DialogBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun inputType(inputType: Int): EditTextBuilder {
            (params as EditTextParams).inputType = inputType
            return this
        }

        fun hint(hint: CharSequence): EditTextBuilder {
            (params as EditTextParams).hint = hint
            return this
        }

        fun editable(editable: Editable): EditTextBuilder {
            (params as EditTextParams).editable = editable
            return this
        }

        fun addWatcher(watcher: TextWatcher): EditTextBuilder {
            (params as EditTextParams).watchers.add(watcher)
            return this
        }

        fun filters(filters: Array<InputFilter>): EditTextBuilder {
            (params as EditTextParams).filters = filters
            return this
        }

        fun singleLine(singleLine: Int): EditTextBuilder {
            (params as EditTextParams).singleLine = singleLine
            return this
        }

        fun maxLength(maxLength: Int): EditTextBuilder {
            (params as EditTextParams).maxLength = maxLength
            return this
        }

        fun textChangedCallback(callback: ((CharSequence?) -> Unit)?): EditTextBuilder {
            (params as EditTextParams).textChangedCallback = callback
            return this
        }

        /**
         * This supplies the EditTextParams instance that every setter casts params to. Returning
         * any other type would make those casts fail.
         */
        override fun createParams(): DialogParams = EditTextParams()

        override fun build(): HMUIAlertDialog {
            // The content receives the builder's own params object rather than a copy, so it sees
            // every value set by the chained calls.
            return HMUIAlertDialog(context, EditTextDialog().also { it.alertParams = params })
        }
    }

    /**
     * The field is wrapped in a vertical LinearLayout padded 15dp on all sides, and the EditText
     * is added with full width and a fixed 41dp height.
     */
    override fun createContentView(context: Context): View? {
        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )
        val editText = EditText(context).apply {
            tagView("tag_content_edit_text_view")
            // A null editable leaves the field empty.
            setText(params.editable)
            hint = params.hint
            params.inputType?.let { inputType = it }
            // This watcher is installed before the caller's watchers, so textChangedCallback runs
            // ahead of them on each change. It receives the whole current text rather than only
            // the changed range.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    params.textChangedCallback?.let { it(s) }
                }
            })
            params.watchers.forEach {
                addTextChangedListener(it)
            }
            // With no caller filters, the length filter is used alone.
            if (params.filters == null) {
                filters = arrayOf(
                    //限制输入最大值
                    InputFilter.LengthFilter(
                        params.maxLength
                    )
                )
            } else {
                // The length filter comes first and the caller filters run on its output. For
                // example, with maxLength 10 and an uppercase filter, a 15-character paste is cut
                // to 10 characters and then uppercased.
                filters = arrayOf(
                    //限制输入最大值
                    InputFilter.LengthFilter(
                        params.maxLength
                    ),
                    *params.filters!!
                )
            }
            // Any value other than 1 leaves setSingleLine uncalled, so the field keeps its default
            // line mode.
            if (params.singleLine == 1) {
                //单行
                setSingleLine(true)
            }
            setLines(lineCount)

            // 修改背景
            setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
            // The 14sp dimension is already resolved to pixels, so it is applied in
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
            )
            gravity = Gravity.CENTER_VERTICAL
            setPadding(
                resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
            )
            // This matches the fixed 41dp height given in addView below, so extra lines scroll
            // inside the box instead of growing it.
            maxHeight = resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        }

        contentView.addView(
            editText, ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        )

        return contentView
    }

}
