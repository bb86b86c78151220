/*
 * Declares the contract for a page-callable action that shows the popup's close button in an
 * optional style, returning a success flag.
 */
package com.alipay.plus.webview.card.jsplugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

@JSPluginKeep
public abstract class ShowCloseButtonJSPlugin extends JSPlugin {

    public static class ShowCloseButtonParams {
        /**
         * The base activity recognises gray, which is also used for null or empty, and light. Any
         * other value keeps the current icon.
         */
        public String style;
    }

    public static class ShowCloseButtonResult {
        public boolean success;
    }

    public abstract void showCloseButton(JSPluginContext<ShowCloseButtonResult> context, ShowCloseButtonParams params, JSPluginCallback callback) throws Exception;

}
