/*
 * Describes an asset-zip package; the constructor takes version before bizName, unlike
 * BasePkgInfo.
 */
package com.cytavel.hb.web.offline.entity

class LocalPackageItem(version: String, bizName: String, deployVersion: String?)
    : BasePkgInfo(bizName, version, deployVersion) {

    override fun getType(): String {
        return PkgVersionInfo.TYPE_ASSETS
    }
}
