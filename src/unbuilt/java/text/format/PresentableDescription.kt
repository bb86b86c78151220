/*
 * Joins the receiver's parts with slashes, for example a and b into a/b.
 */
package text.format

public fun PresentableSegments.presentableDescription(): String = parts.joinToString("/")
