/*
 * A result is either the singleton Valid or an Invalid carrying a string resource and a show-error
 * flag, which defaults to false.
 */
package app.validation

import androidx.annotation.StringRes

sealed class Validation {

    object Valid : Validation()

    class Invalid(
        @StringRes val messageRes: Int,
        val showError: Boolean
    ) : Validation() {

        constructor(messageRes: Int) : this(messageRes, false)
    }

    val isValid: Boolean
        get() = this is Valid

}
