/*
 * Configures the global router, either with a newly built RegisterRootUriHandler or with a
 * DefaultRootUriHandler the caller supplies. Both paths turn off router logging and debugging and
 * store the RouterHolder in a shared lateinit field. Both also install a completion listener that
 * passes results to the holder's listener, set RouterActivityLauncher as the activity launcher,
 * and finish with Router.init. One of the two init methods must therefore run before config is
 * read.
 */
package com.cytavel.router.register

import android.app.Application
import com.cytavel.router.HBUriRequest
import com.cytavel.router.RouterActivityLauncher
import com.cytavel.router.RouterInterceptor
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.components.RouterComponents
import com.sankuai.waimai.router.core.Debugger
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

object RouterInitializer {
    /**
     * Set by either init method; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config : RouterHolder

    fun initRouter(context: Application, config: RouterHolder) : RegisterRootUriHandler {
        Debugger.setEnableLog(false)
        Debugger.setEnableDebug(false)
        this.config = config

        // A null config, or a null scheme or authority, falls back to an empty string.
        val rootUriHandler = RegisterRootUriHandler(
            context,
            config.config?.scheme ?: "",
            config.config?.authority ?: ""
        )
        rootUriHandler.setGlobalOnCompleteListener(ConfigCompleteListener(config))
        // Only this path adds RouterInterceptor; the DefaultRootUriHandler path does not.
        rootUriHandler.addInterceptor(RouterInterceptor())
        RouterComponents.setActivityLauncher(RouterActivityLauncher())
        Router.init(rootUriHandler)
        return rootUriHandler
    }

    /**
     *使用DefaultRootUriHandler
     */
    fun initWithHandler(config: RouterHolder, defaultHandler: DefaultRootUriHandler) {
        Debugger.setEnableLog(false)
        Debugger.setEnableDebug(false)
        this.config = config

        defaultHandler.setGlobalOnCompleteListener(DefaultHandlerCompleteListener(config))
        RouterComponents.setActivityLauncher(RouterActivityLauncher())
        Router.init(defaultHandler)
    }

    /**
     * Drops completions of requests that are not HBUriRequest, and does nothing when the holder
     * has no listener.
     */
    private class ConfigCompleteListener(val holder: RouterHolder) : OnCompleteListener{

        override fun onError(request: UriRequest, resultCode: Int) {
            if (request is HBUriRequest){
                holder.listener?.onError(request, resultCode)
            }
        }

        override fun onSuccess(request: UriRequest) {
            if (request is HBUriRequest){
                holder.listener?.onSuccess(request)
            }
        }

    }

    private class DefaultHandlerCompleteListener(val holder: RouterHolder) : OnCompleteListener{

        override fun onError(request: UriRequest, resultCode: Int) {
            if (request is HBUriRequest){
                holder.listener?.onError(request, resultCode)
            }
        }

        override fun onSuccess(request: UriRequest) {
            if (request is HBUriRequest){
                holder.listener?.onSuccess(request)
            }
        }

    }

}
