package com.cytavel.hb.web.offline.entity

import androidx.annotation.Keep

/**
 * 已安装到 sdcard 的离线包版本：locPkgPath 为版本目录下的相对路径（env/h5VersionName），
 * minVersion 为该包的 h5 版本号。由 WebOfflineVersionManager 以 json 保存。
 */
@Keep
class HbBizVersion(
    bizName: String,
    version: String,
    val locPkgPath: String?,
    val env: String?,
    val minVersion: String?
) : BasePkgInfo(bizName, version, minVersion) {

    fun getPath(): String = locPkgPath ?: ""

    fun realEnv(): String = env ?: ""

    override fun getType(): String {
        return PkgVersionInfo.TYPE_SDCARD
    }
}
