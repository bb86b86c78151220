/*
 * Bundles timestamp, app key, src and signature as mutable strings, each defaulting to empty.
 */
package com.cytavel.globallbs.model.countysearch

data class GCountySearchArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = "",
)
