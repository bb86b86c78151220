/*
 * Registers with the router as the plugin for the "HbGMap" hybrid view type and decides per
 * container whether that native map may be used. Each client it creates gets a callback that marks
 * its bridge name in a shared map. From then on, enable returns false for a container id matching
 * that name, until containerRelease removes the entry.
 */
package com.cytavel.hb.hybrid.ui.gmap

import android.content.Context
import com.cytavel.hb.web.HbWebContainerStrategy
import com.cytavel.hb.web.obnolix.core.HybridViewPlugin
import com.cytavel.hb.web.obnolix.core.NativeViewFactory
import com.cytavel.hb.web.obnolix.core.WebBridge
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = [HybridViewPlugin::class])
class GMapHybridNativeViewClientFactory : HybridViewPlugin {

    /**
     * Keyed by bridge name when written and by container id when read or removed; a true value
     * blocks the native map.
     */
    private val triggerReloadDisableMap = HashMap<String, Boolean?>()

    override fun containerRelease(containerId: String) {
        super.containerRelease(containerId)
        // Clears the block so a later container reusing the same id starts fresh.
        triggerReloadDisableMap.remove(containerId)
    }

    override fun createClient(context: Context, channel: WebBridge): NativeViewFactory {
        return HbGMapViewHybridClient(channel, HbWebContainerStrategy.isStrategyEnabled(1)) {
            // Once this fires for bridge "c1", enable(ctx, "c1") returns false.
            triggerReloadDisableMap[channel.bridgeName] = true
        }
    }

    override fun viewType(): String {
        return "HbGMap"
    }

    override fun enable(context: Context, containerId: String): Boolean {
        if (!HbWebContainerStrategy.isStrategyEnabled(8) || triggerReloadDisableMap[containerId] == true) {
            return false
        }
        val config = context.getSharedPreferences("oho_realm_config", Context.MODE_PRIVATE)
        // An absent key counts as enabled.
        return config.getBoolean("hybrid_map_enable",true);
    }

}
