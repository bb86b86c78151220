package com.cytavel.hb.web.offline.entity

/**
 * @description 目前支持国内和国外两种action
 */
enum class HbRemotePkgAction(val value: String) {
    /**
     * 国内
     */
    MAINLAND("offline.package.queryPkg"),

    /**
     * 国外
     */
    ABROAD("blue.offline.package.queryPkg")
}
