/*
 * Declares the contract for a page-callable action that sets the popup's content height. It takes
 * a boxed height and returns a success flag.
 */
package com.alipay.plus.webview.card.jsplugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import web.JSPluginCallback;

@JSPluginKeep
public abstract class SetPopupViewHeightJSPlugin extends JSPlugin {

    public static class SetPopupViewHeightParams {
      /**
       * Boxed so that an omitted height arrives as null, which the implementation rejects. The
       * popup host reads the value as dp.
       */
      public Integer height;
    }

    public static class SetPopupViewHeightResult {
        public boolean success;
    }

    public abstract void setPopupViewHeight(JSPluginContext<SetPopupViewHeightResult> context, SetPopupViewHeightParams params, JSPluginCallback callback) throws Exception;

}
