package com.cytavel.hb.web.offline

import com.cytavel.hb.web.WebResourceLoader

/**
 * 容器自带离线资源加载器时实现此接口，WebResourceLoaderImpl 优先使用它加载离线资源。
 */
interface WebResourceLoaderProvider {
    fun getLoader(): WebResourceLoader
}
