/*
 * Implements the show-close-button action. It passes the page's style, or null when no params were
 * sent, to the registered popup host. It then replies with whether a host was found.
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
public class ShowCloseButtonJSPluginImpl extends ShowCloseButtonJSPlugin {

    private static final String TAG = "ShowCloseButtonJSPluginImpl";
    @Override
    @JSPluginAction
    public void showCloseButton(JSPluginContext<ShowCloseButtonResult> context, ShowCloseButtonParams params, JSPluginCallback callback) throws Exception {
        AlipayLog.debug(TAG, "showCloseButton: paras " + params);
        ShowCloseButtonResult showCloseButtonResult = new ShowCloseButtonResult();
        PopupCallback popupCallback = callback.getService(PopupCallback.class);
        if (null != popupCallback) {
            // A null params object is accepted here. The host then treats the null style as the
            // gray icon.
            popupCallback.showCloseButton(params != null ? params.style : null);
            // Success only means the host exists. The host itself does nothing when its layout has
            // no close button.
            showCloseButtonResult.success = true;
        } else {
            MonitorReporter.reportError(TAG, "showCloseButton: callback is null ");
            showCloseButtonResult.success = false;
        }
        context.sendObjectResponse(showCloseButtonResult);
    }
}
