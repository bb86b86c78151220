package com.cytavel.hb.web.plugin

/**
 * 用于描述web资源拦截的结果
 */
enum class RealmLoaderPluginWebResourceType {
    /**
     * Only SUCCESS becomes a WebResourceResponse in WebResourceResult.
     */
    NOT_SUPPORTED,// 不支持url
    SUCCESS, // 成功
    FAILED // 请求失败
}
