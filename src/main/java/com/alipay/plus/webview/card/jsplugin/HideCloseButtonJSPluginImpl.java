/*
 * Implements the hide-close-button action. It looks up the PopupCallback registered on the web
 * context and, if one exists, asks it to hide its close button. It then replies to the page with a
 * success flag saying whether a host was found.
 */
package com.alipay.plus.webview.card.jsplugin;

import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;
import com.alipay.plus.webview.kit.log.AlipayLog;

import monitoring.MonitorReporter;

import web.JSPluginCallback;

import popup.PopupCallback;

@JSPluginKeep
public class HideCloseButtonJSPluginImpl extends HideCloseButtonJSPlugin {

    private static final String TAG = "HideCloseButtonJSPluginImpl";
    @Override
    @JSPluginAction
    public void hideCloseButton(JSPluginContext<HideCloseButtonResult> context, HideCloseButtonParams params, JSPluginCallback callback) throws Exception {
        AlipayLog.debug(TAG, "hideCloseButton: paras " + params);
        // When nothing is registered for PopupCallback, this lookup yields null, and the else
        // branch reports the error to monitoring.
        PopupCallback popupCallback = callback.getService(PopupCallback.class);
        HideCloseButtonResult hideCloseButtonResult = new HideCloseButtonResult();
        if (null != popupCallback) {
            popupCallback.hideCloseButton();
            hideCloseButtonResult.success = true;
        } else {
            MonitorReporter.reportError(TAG, "hideCloseButton: callback is null ");
            hideCloseButtonResult.success = false;
        }
        // Sent after either branch, so the page gets a reply whether or not a host was found.
        context.sendObjectResponse(hideCloseButtonResult);
    }
}
