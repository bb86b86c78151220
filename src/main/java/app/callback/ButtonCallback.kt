/*
 * Open hooks for click, action and dismiss events that do nothing by default, so subclasses
 * override only what they need.
 */
package app.callback

abstract class ButtonCallback {
    open fun onButtonClick(buttonType: String) {
    }

    open fun onAction(
        z: Boolean,
        str: String?,
        str2: String?,
        z2: Boolean?,
        str3: String?,
    ) {
    }

    open fun onDismiss() {
    }
}
