package com.alipay.ams.component.framework.http.impl.eventListener;

import com.alipay.plus.webview.kit.log.AlipayLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Logs the SDK's OkHttp calls that fail.
 */
public class AMSOKHttpEventListener extends EventListener {

    @Override
    public void callFailed(Call call, IOException ioe) {
        AlipayLog.warn("AMSOKHttpEventListener", "call failed: " + call.request().url(), ioe);
    }
}
