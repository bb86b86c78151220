/*
 * Extensions for TextInputLayout and TextView that read hint or text from a style through a given,
 * possibly localized, context, and that show or hide a layout together with its inner EditText.
 */
package ui.ext

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import com.google.android.material.textfield.TextInputLayout

val TextInputLayout.isVisible: Boolean get() = visibility == View.VISIBLE

fun TextInputLayout.setHintFromStyle(@StyleRes styleResId: Int, localizedContext: Context) {
    // The hint is resolved through localizedContext so it follows that context's locale. The typed
    // array is recycled after reading, and the hint is null when the style lacks the attribute.
    setHint(localizedContext.obtainStyledAttributes(styleResId, intArrayOf(android.R.attr.hint)).let {
        it.getString(0).also { _ ->
            it.recycle()
        }
    })
}

fun TextView.setTextFromStyle(@StyleRes styleResId: Int, localizedContext: Context) {
    setText(localizedContext.obtainStyledAttributes(styleResId, intArrayOf(android.R.attr.text)).let {
        it.getString(0).also { _ ->
            it.recycle()
        }
    })
}

fun TextInputLayout.setVisibilityAndFocus(flag: Boolean) {
    // GONE rather than INVISIBLE, so a hidden field takes no space in the layout.
    val visibilityValue = if (flag) View.VISIBLE else View.GONE
    visibility = visibilityValue
    editText?.run {
        this.visibility = visibilityValue
        // The inner EditText follows the layout's visibility and can't take focus while hidden
        isFocusable = flag
    }
}
