package com.cytavel.hb.web.offline.entity

import androidx.annotation.Keep

/**
 * Subclasses supply only getType; the getters return constructor values unchanged.
 */
@Keep
abstract class BasePkgInfo(val bizName: String, val version: String,
                           val deployVersion: String?) : PkgVersionInfo {

    override fun getBizNameStr(): String {
        return bizName
    }

    override fun getCurVersion(): String {
        return version
    }

    override fun getDeployVersionStr(): String? {
        return deployVersion
    }
}
