/*
 * Exposes JavaScript actions that let a web page control its hosting popup: the close button, the
 * floating mask close button and the popup height. Each action fetches a PopupCallback from the
 * callback's service lookup. When one is found, the action applies the change and replies SUCCESS;
 * otherwise it reports a monitor error and replies UNKNOWN_ERROR.
 */
package app.jsplugin;

import android.text.TextUtils;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.card.view.H5TransparentBaseActivity;
import com.alipay.plus.webview.kit.log.AlipayLog;

import monitoring.MonitorReporter;

import web.JSPluginCallback;

import popup.PopupCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupViewPlugin extends JSPlugin {

    /**
     * Same tag string as WindowResizePlugin, so log and error entries from both plugins share one
     * tag.
     */
    private static final String TAG = "WindowResizeJSPluginTag";

    @JSPluginAction
    public void hideCloseButton(JSPluginContext context, String paras, JSPluginCallback callback) throws Exception {
        AlipayLog.debug(TAG, "hideCloseButton: paras " + paras);
        PopupCallback popupCallback = callback.getService(PopupCallback.class);
        if (popupCallback != null) {
            popupCallback.hideCloseButton();
            context.sendTypedResponse(JSPluginContext.SUCCESS);
        } else {
            MonitorReporter.reportError(TAG, "hideCloseButton: callback is null ");
            context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
        }
    }

    @JSPluginAction
    public void setMaskCloseButton(JSPluginContext context, String paras, JSPluginCallback callback) throws JSONException {
        AlipayLog.debug(TAG, "setMaskCloseButton: paras " + paras);
        // paras must be valid JSON or JSONException escapes before any response is sent.
        JSONObject jsonObject = new JSONObject(paras);
        PopupCallback popupCallback = callback.getService(PopupCallback.class);
        if (popupCallback != null) {
            // getString throws if "status" is missing. A status other than "show" or "hide"
            // changes nothing but still replies SUCCESS.
            if (TextUtils.equals(jsonObject.getString("status"), "show")) {
                popupCallback.setFloatingCloseButtonHidden(false);
            } else if (TextUtils.equals(jsonObject.getString("status"), "hide")) {
                popupCallback.setFloatingCloseButtonHidden(true);
            }
            context.sendTypedResponse(JSPluginContext.SUCCESS);
        } else {
            MonitorReporter.reportError(TAG, "setMaskCloseButton: callback is null ");
            context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
        }
    }

    @JSPluginAction
    public void setPopupViewHeight(JSPluginContext context, String paras, JSPluginCallback callback) throws Exception {
        AlipayLog.debug(TAG, "setPopupViewHeight: paras " + paras);
        JSONObject param = new JSONObject(paras);
        // A missing height becomes -1, and that value is still stored and forwarded.
        int height = param.optInt("height", -1);
        // The static height is written before the callback lookup, so it changes even when the
        // action replies UNKNOWN_ERROR.
        H5TransparentBaseActivity.popupHeight = height;
        PopupCallback popupCallback = callback.getService(PopupCallback.class);
        if (popupCallback != null) {
            // The reply goes out before the resize; width is passed as -1 and only the height
            // comes from the page.
            context.sendTypedResponse(JSPluginContext.SUCCESS);
            popupCallback.setContentSize(-1, height);
        } else {
            MonitorReporter.reportError(TAG, "setPopupViewHeight: callback is null ");
            context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
        }
    }

    @JSPluginAction
    public void showCloseButton(JSPluginContext context, String paras, JSPluginCallback callback) throws Exception {
        AlipayLog.debug(TAG, "showCloseButton: paras " + paras);
        JSONObject param = new JSONObject(paras);
        // Pages that send no style get "gray".
        String style = param.optString("style", "gray");
        PopupCallback popupCallback = callback.getService(PopupCallback.class);
        if (popupCallback != null) {
            popupCallback.showCloseButton(style);
            context.sendTypedResponse(JSPluginContext.SUCCESS);
        } else {
            MonitorReporter.reportError(TAG, "showCloseButton: callback is null ");
            context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
        }
    }
}
