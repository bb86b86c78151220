/*
 * Enumerates the behaviour-tracking event names of the hybrid container, grouped by their comments
 * into view lifecycle, page loading, offline list requests and package downloads, diff and patch
 * handling, user actions, performance, white-screen detection and error reporting. The list
 * request and the package download each have a start, success and failure entry, mirroring the
 * start and outcome events sent around those operations.
 */
package com.cytavel.hb.web.ubt

enum class UbtScene {
    // -----------------HybridView状态----------------------
    // Hybrid请求
    RealmHybridViewStateRequest,
    RealmHybridViewStateCreated,
    RealmHybridViewStateCreateFailed,
    RealmHybridViewStateRelease,
    // 无资源释放低分
    RealmHybridViewAutoLowMap,

    // ----------------Hybrid加载阶段----------------------
    // 开始加载
    RealmContainerLoadUrl,
    RealmContainerPageStart,
    RealmContainerPageFinish,

    // ----------------Hybrid获取离线包----------------------
    // 开始拉取离线包
    RealmOfflineListRequestStart,
    RealmOfflineListRequestSuccess,
    RealmOfflineListRequestFailed,
    // 开始下载离线包
    RealmOfflinePkgDownloadStart,
    RealmOfflinePkgDownloadSuccess,
    RealmOfflinePkgDownloadFailed,

    // 特殊情况
    // 拒绝执行Patch
    RealmOfflineRefusePatch,
    // Diff包匹配成功
    RealmOfflinePkgMatchSuccess,
    // Diff包匹配失败
    RealmOfflinePkgMatchFailed,
    // Diff包匹配日志
    RealmOfflinePkgMatchInfo,
    // 移除老版本
    RealmOfflinePkgForceDelete,

    // ----------------容器行为----------------------
    // 用户主动退出
    RealmContainerUserUnLoadExit,
    // 用户满意度H5
    RealmContainerPerformanceTiming,
    // 用户满意度原生
    RealmContainerReady,
    // 弱网提醒弹窗
    RealmContainerConstrainDialog,
    /**
     * Follows the weak-network dialog entry above, for the user confirming that dialog.
     */
    RealmContainerConstrainConfirm,

    // ---------------容器性能----------------------
    // 性能监测
    RealmPerformance,

    // -------------异常监控-------------------------
    // 白屏检测
    RealmErrorWhiteScreenDetection,

    // -------------错误监控打点-------------------------
    // 资源拦截异常
    RealmLoaderPluginFailed,
    // 页面错误
    RealmOnReceivedError
}
