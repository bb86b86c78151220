/*
 * Implements the popup height action. It validates the height, stores it in the static popupHeight
 * shared with the popup activities, and asks the registered popup host to resize its content. That
 * static value is also read when a popup computes its starting height, and it is reset to 0 when a
 * popup finishes.
 */
package com.alipay.plus.webview.card.jsplugin;

import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;
import com.alipay.plus.webview.card.view.H5TransparentBaseActivity;
import com.alipay.plus.webview.kit.log.AlipayLog;

import monitoring.MonitorReporter;

import web.JSPluginCallback;

import popup.PopupCallback;

@JSPluginKeep
public class SetPopupViewHeightJSPluginImpl extends SetPopupViewHeightJSPlugin {

    private static final String TAG = "SetPopupViewHeightJSPluginImpl";
    @Override
    @JSPluginAction
    public void setPopupViewHeight(JSPluginContext<SetPopupViewHeightResult> context, SetPopupViewHeightParams params, JSPluginCallback callback) throws Exception {
        AlipayLog.debug(TAG, "setPopupViewHeight: paras " + params);
        SetPopupViewHeightResult setPopupViewHeightResult = new SetPopupViewHeightResult();
        // A null params object and a null height both lead to the early failure reply.
        Integer height = null == params ? null : params.height;
        if (null == height) {
            setPopupViewHeightResult.success = false;
            context.sendObjectResponse(setPopupViewHeightResult);
            return;
        }
        // Stored before the host lookup, so the value is kept for a later adjustPageHeight even
        // when no host is registered now. A value of -1 there means the container fills the
        // parent.
        H5TransparentBaseActivity.popupHeight = (float) height;
        PopupCallback popupCallback = callback.getService(PopupCallback.class);
        if (null != popupCallback) {
            setPopupViewHeightResult.success = true;
            // Width -1 is passed, but updateContentSize ignores width and only applies heights of
            // 0 or more. So a height of -1 is stored but does not resize a popup that is already
            // open. Success is set before this call and does not depend on its return value.
            popupCallback.setContentSize(-1, height);
        } else {
            MonitorReporter.reportError(TAG, "setPopupViewHeight: callback is null ");
            setPopupViewHeightResult.success = false;
        }
        context.sendObjectResponse(setPopupViewHeightResult);
    }
}
