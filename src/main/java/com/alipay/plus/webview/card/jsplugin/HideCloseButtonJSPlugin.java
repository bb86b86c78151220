/*
 * Declares the contract for a page-callable action that hides the popup's close button. The
 * parameter type is empty, and the result carries a single success flag.
 */
package com.alipay.plus.webview.card.jsplugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

@JSPluginKeep
public abstract class HideCloseButtonJSPlugin extends JSPlugin {

    /**
     * Has no fields, because the action needs no input from the page.
     */
    public static class HideCloseButtonParams {

    }

    public static class HideCloseButtonResult {
        public boolean success;
    }

    public abstract void hideCloseButton(JSPluginContext<HideCloseButtonResult> context, HideCloseButtonParams params, JSPluginCallback callback) throws Exception;

}
