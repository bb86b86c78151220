/*
 * Request body for a package query; pkgEnv picks the numeric environment code that getEnvNumber
 * returns.
 */
package com.cytavel.hb.web.offline.entity

import androidx.annotation.Keep

@Keep
data class RemotePkgRequestV3(
    val appName: String,
    val appVersion: String,
    val pkgList: List<PkgInfoRequest>,
    val pkgEnv: String,
    val userId: String?,
    val cityCode: String?,
    val deviceId: String?) {

    val action = "pkg.manager.app.query"

    /**
     * Case-insensitive: "FAT" gives 1, "uat" gives 2, anything else including empty gives 3.
     */
    fun getEnvNumber() = when {
        "fat".equals(pkgEnv, true) -> 1
        "uat".equals(pkgEnv, true) -> 2
        else -> 3
    }
}
