/*
 * Holds remote package entries and a disable list, searched by name.
 */
package com.cytavel.hb.web.offline.entity

import androidx.annotation.Keep

@Keep
data class RemotePkgInfo(val pkgInfoList: List<RemotePkgItem>?, val disableList: List<PkgInfo>?) {

    /**
     * Returns the first entry whose pkgInfoName matches bizName, or null if the list is null,
     * empty or has no match.
     */
    fun getPkg(bizName: String): RemotePkgItem? {
        if (pkgInfoList.isNullOrEmpty()) {
            return null
        }
        return pkgInfoList!!.firstOrNull { it.pkgInfoName == bizName }
    }
}
