package com.cytavel.abtest.core.bean

class AbTestResult(
    val experimentId: String,
    val versionID: String?,
    val versionArgs: Map<String, String>?,
    val type: Int = DEFAULT,
    val error: AbTestErrorInfo? = null
) {
    /**
     * Values for type; a result built without one counts as DEFAULT.
     */
    companion object {
        const val ONLINE = 0
        const val CACHE = 1
        const val DEFAULT = 2
    }

    internal var dataType = -1
}
