/*
 * Base class for native services that JavaScript in a WebView calls into. The manager's factory
 * creates each service, sets its serviceManager field and then calls onCreate; after that the
 * service reaches its Activity, host and WebView through that manager. Results go back to the page
 * through JsCallbackHandler, which loads a javascript callBack call carrying a serialized
 * HyCallBack. After onDestroy, the destroyed flag stops callbacks and keeps the manager from
 * forwarding activity results.
 */
package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalbelio.hybrid.control.HyProto;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;
import com.dalbelio.hybrid.host.HybridHost;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

public abstract class BaseHybridService {
    private JsCallbackHandler jsCallbackHandler;
    /**
     * Package-private so the factory can assign it before onCreate; getActivity, getHost,
     * getWebView and the activity methods all dereference it, so they must not run before that
     * assignment.
     */
    HybridServiceManager serviceManager;
    private boolean isDestroy;

    public JsCallbackHandler getJsCallbackHandler() {
        // Created on first request and reused by later calls.
        if (jsCallbackHandler == null) {
            jsCallbackHandler = new JsCallbackHandler();
        }
        return jsCallbackHandler;
    }

    public class JsCallbackHandler {
        /**
         * A destroyed service returns before doing any work; otherwise the HyCallBack gets the
         * code, the message and data parsed by JsonUtil into an object, and an empty or null
         * callbackId means nothing is sent to the page.
         */
        private void invokeHyCallback(int code, String data, String msg, String callbackId) {
            if (isDestroy) {
                return;
            }
            HyCallBack hyCallBack = new HyCallBack();
            hyCallBack.setCode(code);
            hyCallBack.setData(JsonUtil.fromJson(data, Object.class));
            hyCallBack.setMsg(msg);
            if (!TextUtils.isEmpty(callbackId)) {
                hyCallBack.setCallbackId(callbackId);
                WebView webView = getWebView();
                // The serialized HyCallBack becomes the argument of the page's callBack function,
                // and the same URL is then passed to SensorsDataAutoTrackHelper.
                String url = "javascript:callBack(" + JsonUtil.toJson(hyCallBack) + ")";
                webView.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(webView, url);
            }
        }

        public void callbackFail(@NonNull String callbackId) {
            HyProto proto = HybridCode.FAIL;
            // Sends the FAIL code and its protocol message with no data.
            invokeHyCallback(proto.getCode(), null, proto.getMsg(), callbackId);
        }

        public void callbackOk(@Nullable String data, @NonNull String callbackId) {
            HyProto proto = HybridCode.OK;
            invokeHyCallback(proto.getCode(), data, proto.getMsg(), callbackId);
        }

        /**
         * Unlike the one-argument form, the caller supplies the message in place of the FAIL
         * protocol message.
         */
        public void callbackFail(@Nullable String data, @Nullable String msg, @NonNull String callbackId) {
            invokeHyCallback(HybridCode.FAIL.getCode(), data, msg, callbackId);
        }

        public void callbackOk(@Nullable JSONObject data, @NonNull String callbackId) {
            HyProto proto = HybridCode.OK;
            // The JSONObject is turned into its string form, which the shared path parses again;
            // null data stays null.
            invokeHyCallback(proto.getCode(), data == null ? null : data.toString(), proto.getMsg(), callbackId);
        }

        public void callbackFail(@Nullable JSONObject data, @Nullable String msg, @NonNull String callbackId) {
            invokeHyCallback(HybridCode.FAIL.getCode(), data == null ? null : data.toString(), msg, callbackId);
        }
    }

    protected Activity getActivity() {
        return serviceManager.getActivity();
    }

    protected HybridHost getHost() {
        return serviceManager.getHybridHost();
    }

    protected WebView getWebView() {
        return serviceManager.getWebView();
    }

    protected boolean isDestroy() {
        return isDestroy;
    }

    protected void onCreate(HybridHost host) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        // Only sets the flag; callbacks and forwarded activity results check it afterwards.
        isDestroy = true;
    }

    public void setHybridService() {
        // Registers this service with the manager as the one that receives onActivityResult.
        serviceManager.setHybridService(this);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // The manager records this service as the result target before the host launches the
        // intent, so the result can reach it later.
        serviceManager.startActivityFromHybridService(this, intent, requestCode);
    }
}
