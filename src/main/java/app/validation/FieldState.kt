/*
 * Pairs a field's value with its validation result.
 */
package app.validation

data class FieldState<T>(
    val value: T,
    val validation: Validation
)
