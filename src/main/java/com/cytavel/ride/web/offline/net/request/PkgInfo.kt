/*
 * Name and version of one package sent in the query; both default to empty.
 */
package com.cytavel.ride.web.offline.net.request

data class PkgInfo(
    var pkgName: String = "",
    var pkgVersion: String = ""
)
