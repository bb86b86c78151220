/*
 * Base class for bridge plugins: holds the instance id (default "singleton") that picks the bus,
 * and a web engine callers set.
 */
package com.alipay.plus.webview.base.jsapi;

import app.webview.WebEngine;

public class JSPlugin {
    // 用于区分不同实例所使用的 Bus
    public String instanceId = "singleton";

    public WebEngine webViewEngine;

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setWebEngine(WebEngine engine) {
        webViewEngine = engine;
    }
}
