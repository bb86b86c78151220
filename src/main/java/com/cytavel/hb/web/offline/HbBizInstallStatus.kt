package com.cytavel.hb.web.offline

/**
 * Every state except BIZ_INSTALL_ING, including the SDK states, counts as not installing.
 */
enum class HbBizInstallStatus {
    /** SDK尚未初始化 */
    SDK_NOT_INIT,
    /** 当前SDK不支持离线 */
    SDK_NOT_SUPPORT_OFFLINE,
    /** 业务尚未安装 */
    BIZ_NOT_EXIST,
    /** 业务正在安装 */
    BIZ_INSTALL_ING,
    /** 业务安装完成 */
    BIZ_INSTALL_COMPLETED,
    /** 需要重新加载 */
    BIZ_FORCE_RELOAD;

    /** 业务不在安装中, 这个状态还包含BIZ_INSTALL_COMPLETED、BIZ_FORCE_RELOAD */
    fun isNotInstalling() = this != BIZ_INSTALL_ING
}
