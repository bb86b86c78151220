/*
 * Adds GMapHybridNativeViewClientFactory to ServiceLoader as a HybridViewPlugin; its class-name
 * key keeps it apart from the OCR factory registered under the same interface.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.hb.hybrid.ui.gmap.GMapHybridNativeViewClientFactory;
import com.cytavel.hb.web.obnolix.core.HybridViewPlugin;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_95860a9dd1bc756c93fbb67ab194be9e {
    public static void init() {
        ServiceLoader.put(HybridViewPlugin.class, "com.cytavel.hb.hybrid.ui.gmap.GMapHybridNativeViewClientFactory", GMapHybridNativeViewClientFactory.class, false);
    }
}
