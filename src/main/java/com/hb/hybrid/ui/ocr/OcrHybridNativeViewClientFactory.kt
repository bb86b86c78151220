/*
 * Registers, through the router's service annotation, a hybrid view plugin for the view type
 * "OhoHybridOcr" that gives each bridge channel its own new OcrHybridNativeViewClient.
 */
package com.hb.hybrid.ui.ocr

import android.content.Context
import com.cytavel.hb.web.obnolix.core.HybridViewPlugin
import com.cytavel.hb.web.obnolix.core.NativeViewFactory
import com.cytavel.hb.web.obnolix.core.WebBridge
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = [HybridViewPlugin::class])
class OcrHybridNativeViewClientFactory : HybridViewPlugin {

    override fun viewType(): String = "OhoHybridOcr"

    /**
     * Enabled unless the private preference "hybrid_ocr_enable" is stored as false; a missing key
     * counts as enabled, and containerId is not consulted.
     */
    override fun enable(context: Context, containerId: String): Boolean {
        return context.getSharedPreferences("oho_realm_config", Context.MODE_PRIVATE)
            .getBoolean("hybrid_ocr_enable", true)
    }

    override fun createClient(context: Context, channel: WebBridge): NativeViewFactory {
        return OcrHybridNativeViewClient(context, channel)
    }
}
