/*
 * Pairs a package name with a version for requests; both default to empty strings.
 */
package com.cytavel.hb.web.offline.entity

import androidx.annotation.Keep

@Keep
data class PkgInfoRequest(var pkgName: String = "", var pkgVersion: String = "")
