/*
 * Wraps a single string so it travels as its own type.
 */
package app.provider

data class HardwareId(val value: String)
