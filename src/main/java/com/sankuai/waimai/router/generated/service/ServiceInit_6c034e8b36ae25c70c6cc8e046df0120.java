/*
 * Adds one ServiceLoader entry: OcrHybridNativeViewClientFactory is listed as a HybridViewPlugin
 * implementation, keyed by its own fully qualified class name, flag false.
 */
package com.sankuai.waimai.router.generated.service;

import com.hb.hybrid.ui.ocr.OcrHybridNativeViewClientFactory;
import com.cytavel.hb.web.obnolix.core.HybridViewPlugin;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_6c034e8b36ae25c70c6cc8e046df0120 {
    public static void init() {
        ServiceLoader.put(HybridViewPlugin.class, "com.hb.hybrid.ui.ocr.OcrHybridNativeViewClientFactory", OcrHybridNativeViewClientFactory.class, false);
    }
}
