/*
 * Stores a name, a version and an optional deploy version, and exposes them as PkgVersionInfo
 * properties; subclasses supply only getType.
 */
package com.cytavel.hb.web.offline.entity

import androidx.annotation.Keep

@Keep
abstract class BasePkgInfo(val bizName: String, val version: String,
                           val deployVersion: String?) : PkgVersionInfo {

    override val bizNameStr: String
        get() = bizName

    override val curVersion: String
        get() = version

    override val deployVersionStr: String?
        get() = deployVersion
}
