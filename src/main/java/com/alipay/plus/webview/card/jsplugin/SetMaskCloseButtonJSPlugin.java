/*
 * Declares the contract for a page-callable action that shows or hides the floating close button.
 * It takes a status string and returns a success flag.
 */
package com.alipay.plus.webview.card.jsplugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

@JSPluginKeep
public abstract class SetMaskCloseButtonJSPlugin extends JSPlugin {

    public static class SetMaskCloseButtonParams {
        /**
         * The implementation only acts on the exact values show and hide.
         */
        public String status;
    }

    public static class SetMaskCloseButtonResult {
        public boolean success;
    }

    public abstract void setMaskCloseButton(JSPluginContext<SetMaskCloseButtonResult> context, SetMaskCloseButtonParams params, JSPluginCallback callback) throws Exception;

}
