/*
 * Pairs a string SDK app id with an integer version number.
 */
package app.provider

data class AppInfo(
    val sdkAppId: String,
    val version: Int,
)
