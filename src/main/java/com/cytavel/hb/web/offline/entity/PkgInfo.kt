/*
 * Names a package and its version; both default to empty strings.
 */
package com.cytavel.hb.web.offline.entity

import androidx.annotation.Keep

@Keep
data class PkgInfo(var pkgInfoName: String = "", var pkgVersion: String = "")
