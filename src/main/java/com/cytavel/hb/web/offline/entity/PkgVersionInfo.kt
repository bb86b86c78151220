/*
 * Common view of a package's name, current version, optional deploy version and its assets or
 * sdcard type.
 */
package com.cytavel.hb.web.offline.entity

import androidx.annotation.Keep

@Keep
interface PkgVersionInfo {
    val bizNameStr: String

    val curVersion: String

    val deployVersionStr: String?

    fun getType(): String

    companion object {
        const val TYPE_ASSETS = "type_assets_zip"
        const val TYPE_SDCARD = "type_sdcard_file"
    }
}
