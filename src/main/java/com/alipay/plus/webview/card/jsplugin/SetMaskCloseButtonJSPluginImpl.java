/*
 * Implements the floating close button toggle. A missing status is rejected first. Otherwise show
 * or hide is mapped onto setFloatingCloseButtonHidden of the registered popup host. The returned
 * success flag tells whether a host was found, not whether the status was recognised.
 */
package com.alipay.plus.webview.card.jsplugin;

import android.text.TextUtils;

import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;
import com.alipay.plus.webview.kit.log.AlipayLog;

import monitoring.MonitorReporter;

import web.JSPluginCallback;

import popup.PopupCallback;

@JSPluginKeep
public class SetMaskCloseButtonJSPluginImpl extends SetMaskCloseButtonJSPlugin {

    private static final String TAG = "SetMaskCloseButtonJSPluginImpl";
    @Override
    @JSPluginAction
    public void setMaskCloseButton(JSPluginContext<SetMaskCloseButtonResult> context, SetMaskCloseButtonParams params, JSPluginCallback callback) throws Exception {
        AlipayLog.debug(TAG, "setMaskCloseButton: paras " + params);
        SetMaskCloseButtonResult setMaskCloseButtonResult = new SetMaskCloseButtonResult();
        // A null params object or a null status ends early with success false, and no host lookup
        // is made.
        if (null == params || null == params.status) {
            AlipayLog.debug(TAG, "setMaskCloseButton: params is null ");
            setMaskCloseButtonResult.success = false;
            context.sendObjectResponse(setMaskCloseButtonResult);
            return;
        }
        PopupCallback popupCallback = callback.getService(PopupCallback.class);
        if (null != popupCallback) {
            // Matching is exact and case sensitive, so Show or SHOW matches neither branch.
            if (TextUtils.equals(params.status, "show")) {
                popupCallback.setFloatingCloseButtonHidden(false);
            } else if (TextUtils.equals(params.status, "hide")) {
                popupCallback.setFloatingCloseButtonHidden(true);
            }
            // Set even when the status matched neither branch. For example, status toggle leaves
            // the button unchanged yet reports success true.
            setMaskCloseButtonResult.success = true;
        } else {
            MonitorReporter.reportError(TAG, "setMaskCloseButton: callback is null ");
            setMaskCloseButtonResult.success = false;
        }
        context.sendObjectResponse(setMaskCloseButtonResult);
    }
}
