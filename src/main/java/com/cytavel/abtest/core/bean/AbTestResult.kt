/*
 * Describes one experiment's outcome: version id, arguments, an optional error, and whether the
 * data came from online (0), cache (1) or default (2).
 */
package com.cytavel.abtest.core.bean

class AbTestResult(
    val experimentId: String,
    versionId: String?,
    args: Map<String, String>?,
    resultType: Int = DEFAULT,
    val error: AbTestErrorInfo? = null
) {
    val versionID = versionId
    val versionArgs = args
    val type = resultType

    companion object {
        const val ONLINE = 0
        const val CACHE = 1
        const val DEFAULT = 2
    }

    internal var dataType = -1
}
