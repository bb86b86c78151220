package com.alipay.plus.webview.render.plugin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

/**
 * hideKeyboard: closes the soft keyboard over the page.
 */
public class HideKeyboardJSPluginImpl extends JSPlugin {

    @JSPluginAction
    public void hideKeyboard(JSPluginContext context, String param) {
        InputMethodManager imm = (InputMethodManager) context.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && context.getWebView() != null) {
            imm.hideSoftInputFromWindow(context.getWebView().getWindowToken(), 0);
        }
        context.sendTypedResponse(imm != null ? JSPluginContext.SUCCESS : JSPluginContext.UNKNOWN_ERROR);
    }
}
