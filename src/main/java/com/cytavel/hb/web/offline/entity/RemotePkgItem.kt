/*
 * Describes one package offered remotely: the full package's id, URL, size, MD5 and version, the
 * matching diff package with the MD5 of its base package, and integer flags (instant effect,
 * forced update, H5 use) defaulting to 0. verify() gates downloading the full package, new()
 * duplicates the item, and toString() formats it for logs.
 */
package com.cytavel.hb.web.offline.entity

import android.text.TextUtils
import androidx.annotation.Keep
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.core.OfflineUtils

/**
 * Keep stops code shrinking from removing or renaming this class and its properties.
 */
@Keep
data class RemotePkgItem(
    /**
     * 远端包跟对象id
     */
    val pkgInfoId : String?,
    /**
     * 远端包跟对象名
     */
    var pkgInfoName : String?,
    /**
     * 远端给到的【本包】是否需要立即生效
     */
    var pkgInstantEffect : Int? = 0,
    /**
     * 远端给到的【diff包】是否需要立即生效
     */
    var diffPkgInstantEffect : Int? = 0,
    /**
     * H5包是否可以提供给h5使用
     */
    var h5PkgCanUsed : Int? = 0,
    /**
     * 远端包id
     */
    var pkgId : String?,
    /**
     * 远端包下载链接
     */
    var pkgUrl : String?,
    /**
     * 远端包size
     */
    var pkgSize : Int?,
    /**
     * 远端包md5
     */
    var pkgMd5 : String?,
    /**
     * 远端包版本号
     */
    var pkgVersion : String?,
    /**
     * 远端给到的【本包】是否强制更新
     */
    var forcedUpdate : Int? = 0,
    /**
     * 远端给到的【本包】对应的【差分包】的 download url
     */
    var diffPkgUrl : String?,
    /**
     * 远端给到的【本包】对应的【差分包】的 size
     */
    var diffPkgSize : Int?,
    /**
     * 远端给到的【本包】对应的【差分包】的 MD5
     */
    var diffPkgMd5 : String?,
    /**
     * 该【本包】的【差分包】对应的 【基准包】完整包的 md5（如果没有，就是null）
     */
    var oldPkgMd5 : String?,
    /**
     * 远端给到的H5包版本号
     */
    var h5PkgVersion : String?
) {

    /**
     * 拷贝自己
     */
    fun new() : RemotePkgItem {
        // Arguments are positional in declaration order, so adding or reordering a property means
        // updating this call too.
        return RemotePkgItem(
            pkgInfoId,
            pkgInfoName,
            pkgInstantEffect,
            diffPkgInstantEffect,
            h5PkgCanUsed,
            pkgId,
            pkgUrl,
            pkgSize,
            pkgMd5,
            pkgVersion,
            forcedUpdate,
            diffPkgUrl,
            diffPkgSize,
            diffPkgMd5,
            oldPkgMd5,
            h5PkgVersion
        )
    }

    /**
     * 验证自己是否可以下载
     */
    fun verify(runtimeVersion : String?) : Boolean {
        //【条件检查】远端版本号不能是null
        if (TextUtils.isEmpty(pkgVersion)) {
            // TextUtils.isEmpty treats null and an empty string alike, so both fail this check.
            RealmLogger.warn(TAG,"[$pkgInfoName] => 远端版本号是空，不下载更新")
            // Checks run in order and return at the first failure, so only one reason is logged.
            return false
        }
        //【条件检查】下载地址不能是null
        if (TextUtils.isEmpty(pkgUrl)) {
            RealmLogger.warn(TAG,"[$pkgInfoName] => 远端包下载地址是空，不下载更新")
            return false
        }
        //【条件检查】MD5不能是null
        if (TextUtils.isEmpty(pkgMd5)) {
            RealmLogger.warn(TAG,"[$pkgInfoName] => 远端包md5是空，不下载更新")
            return false
        }
        //【条件检查】本地版本不能比远端版本新
        if (runtimeVersion != null) {
            // The earlier version check guarantees pkgVersion is non-empty, so the !! holds; a
            // result of zero or above, meaning the local version is equal or newer, rejects the
            // download, and a null runtimeVersion skips the comparison.
            if (OfflineUtils.compareVersions(runtimeVersion,pkgVersion!!) >= 0) {
                RealmLogger.warn(TAG,"[$runtimeVersion] => 当前本地版本更新，无需更新了")
                return false
            }
        }
        RealmLogger.debug(TAG,"[$pkgInfoName] => 条件通过，可下载")
        return true
    }

    /**
     * Replaces the generated data-class string and prints h5PkgCanUsed under the label isCanUsed.
     */
    override fun toString() : String {
        return "RemotePkgItem(pkgInfoId=$pkgInfoId, pkgInfoName=$pkgInfoName, pkgInstantEffect=$pkgInstantEffect, " +
            "diffPkgInstantEffect=$diffPkgInstantEffect, isCanUsed=$h5PkgCanUsed, pkgId=$pkgId, pkgUrl=$pkgUrl, " +
            "pkgSize=$pkgSize, pkgMd5=$pkgMd5, pkgVersion=$pkgVersion, forcedUpdate=$forcedUpdate, " +
            "diffPkgUrl=$diffPkgUrl, diffPkgSize=$diffPkgSize, diffpkgMd5=$diffPkgMd5, oldPkgMd5=$oldPkgMd5)"
    }
}
