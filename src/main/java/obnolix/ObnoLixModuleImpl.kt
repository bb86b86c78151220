/*
 * Keeps a registry of hybrid view plugins keyed by view type, filled on first use from the
 * services the Router discovers and from direct registerPlugin calls. createPage and
 * getPreloadUrls trigger that loading, then ask plugins through enable whether they serve a
 * container. removeSession passes a container's release to every plugin. loadPage reports view
 * state changes to the optional UBT delegate and then forwards them to the listener set by
 * setStateListener.
 */
package obnolix

import android.content.Context
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.obnolix.core.EventModel
import com.cytavel.hb.web.obnolix.core.HbObnoLixBridgeServiceDelegateImpl
import com.cytavel.hb.web.obnolix.core.ObnoLixState
import com.cytavel.hb.web.obnolix.core.ObnoLixStateHandler
import com.cytavel.hb.web.obnolix.core.HybridViewPlugin
import com.cytavel.hb.web.obnolix.core.WebViewEventListener
import com.cytavel.hb.web.ubt.UbtScene
import com.sankuai.waimai.router.Router
import app.report.RealmReporter
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class ObnoLixModuleImpl : ObnoLixHost {
    /**
     * Starts true and is flipped to false by the first loadServices call, so Router discovery runs
     * at most once per instance.
     */
    private val INIT: AtomicBoolean = AtomicBoolean(true)
    private val factoriesByViewType = HashMap<String, HybridViewPlugin>()
    private var stateListener: ObnoLixStateHandler? = null
    private fun loadServices() {
        if (INIT.compareAndSet(true, false)) {
            try {
                val serviceMap =
                    Router.getAllServices(HybridViewPlugin::class.java)
                if (serviceMap != null) {
                    for (hybridViewClientServiceFactory in serviceMap) {
                        try {
                            // A plugin whose view type is already taken throws here; the error is
                            // printed and the remaining plugins are still registered.
                            registerPlugin(hybridViewClientServiceFactory)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun registerPlugin(factory: HybridViewPlugin) {
        val key = factory.viewType()
        // Keys stay unique: a second plugin for the same view type is rejected rather than
        // replacing the first.
        if (factoriesByViewType.containsKey(key)) {
            throw IllegalStateException(
                "ObnoLixModule registerViewClientFactory error, " + key + " is exist ! can not register " + factory.javaClass.name
            )
        }
        factoriesByViewType[key] = factory
    }

    override fun removeSession(containerId: String) {
        for ((_, value) in factoriesByViewType) {
            value.containerRelease(containerId)
        }
    }

    override fun createPage(
        context: Context,
        viewType: String,
        containerId: String
    ): HybridViewPlugin? {
        loadServices()
        val viewFactory = factoriesByViewType[viewType] ?: return null
        // Null when no plugin has this view type or when that plugin declines the container
        // through enable.
        return if (!viewFactory.enable(context, containerId)) {
            null
        } else viewFactory
    }

    override fun loadPage(
        traceId: String,
        viewType: String?,
        state: ObnoLixState,
        model: EventModel
    ) {
        val ubtDelegate: RealmReporter? = HbWebContainerManager.ubtDelegate()
        if (ubtDelegate != null) {
            // Created and CreateRepeat share one scene, and any state not named here is reported
            // as a failed creation.
            val scene: UbtScene = when (state) {
                ObnoLixState.Request -> UbtScene.RealmHybridViewStateRequest
                ObnoLixState.Created, ObnoLixState.CreateRepeat ->
                    UbtScene.RealmHybridViewStateCreated

                ObnoLixState.Release -> UbtScene.RealmHybridViewStateRelease
                else -> UbtScene.RealmHybridViewStateCreateFailed
            }
            ubtDelegate.reportWithTrace(traceId, scene, model.toMap(), viewType)
        }
        try {
            // The listener runs even when no UBT delegate exists, and its exceptions are printed
            // rather than passed to the caller.
            if (stateListener != null) {
                stateListener!!.handleState(state, model)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getPreloadUrls(
        context: Context,
        containerId: String
    ): List<String> {
        loadServices()
        val resultList: MutableList<String> = ArrayList<String>()
        // Collects the view-type keys of the plugins enabled for the container, in HashMap
        // iteration order.
        for ((key, viewFactory) in factoriesByViewType) {
            val match = viewFactory.enable(context, containerId)
            if (match) {
                resultList.add(key)
            }
        }
        return resultList
    }

    override fun getConfig(): WebViewEventListener = HbObnoLixBridgeServiceDelegateImpl

    fun setStateListener(listener: ObnoLixStateHandler?) {
        stateListener = listener
    }
}
