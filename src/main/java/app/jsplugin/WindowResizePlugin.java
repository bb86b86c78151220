/*
 * Relays a page's resize request to one static CardViewListener set through setCardViewListener.
 * resizeWindow reads windowHeight, defaulting to -1, and replies SUCCESS whether or not a listener
 * is registered. It then calls onWindowResize with width -1. Because the listener is static,
 * setting a new one replaces it for every plugin instance.
 */
package app.jsplugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import cardview.CardViewListener;

/**
 * JS plugin that forwards a requested window height to the card view listener.
 */
public class WindowResizePlugin extends JSPlugin {

    private static final String TAG = "WindowResizeJSPluginTag";
    private static CardViewListener sCardViewListener;

    @JSPluginAction
    public void resizeWindow(JSPluginContext context, String paras) throws Exception {
        AlipayLog.debug(TAG, "resizeWindow: paras " + paras);
        JSONObject param = new JSONObject(paras);
        int height = param.optInt("windowHeight", -1);
        context.sendTypedResponse(JSPluginContext.SUCCESS);
        // The field is read once, so the null check and the call use the same reference even if
        // the listener is replaced meanwhile.
        CardViewListener listener = sCardViewListener;
        if (listener != null) {
            listener.onWindowResize(-1, height);
        }
    }

    public static void setCardViewListener(CardViewListener listener) {
        sCardViewListener = listener;
    }
}
