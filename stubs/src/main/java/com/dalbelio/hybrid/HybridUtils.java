// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalbelio.hybrid.control.HyProto;
import com.dalbelio.hybrid.entity.HyCallBack;

public class HybridUtils {
    /** Answers a call with only a code and message, on the main thread; no callbackId, no answer. */
    public static void HyCallBack(Activity activity, HyProto proto, String callbackId, final WebView webView) {
        if (TextUtils.isEmpty(callbackId) || webView == null) {
            return;
        }
        HyCallBack callBack = new HyCallBack();
        callBack.setCode(proto.getCode());
        callBack.setMsg(proto.getMsg());
        callBack.setCallbackId(callbackId);
        final String url = "javascript:callBack(" + JsonUtil.toJson(callBack) + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
