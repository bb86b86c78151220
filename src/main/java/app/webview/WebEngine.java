/*
 * Drives one web container instance identified by instanceId, routing calls to shared registries
 * keyed by that id: an EventBus that holds JS plugins and dispatches bridge calls, an EventManager
 * for native events, WebMonitorManager for preloading and page caching, and a render provider that
 * builds views. addPlugins fills the bus that loadUrl and dispatchJsApi later use, and release
 * drops this id's event manager and bus.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebView;

import com.alipay.plus.webview.R;
import com.alipay.plus.webview.base.jsapi.JSPlugin;

import app.bridge2.JsBridgeCallback;
import app.h5.event.EventHandler;
import app.h5.event.EventManager;
import browser.config.PageConfig;
import webcache.WebCacheManager;
import prerender.WebMonitorManager;
import jsplugins.NetworkPlugin;
import jsplugins.StoragePlugin;
import logging.LogPlugin;
import monitoring.MonitorReporter;
import plugin.CorePlugin;
import render.Render;
import render.RenderRequest;
import popup.PopupWindowParams;
import appcontext.AppContext;
import page.PageContext;
import cardview.EmbeddedRenderer;
import cardview.RenderParams;
import renvilin.WebProviders;
import webview.bridge.WebHandlerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView处理类
 */
public class WebEngine {

    /**
     * Key for every per-instance registry lookup; changing it after setup points later calls at a
     * different bus and event manager.
     */
    public String instanceId;

    public WebEngine(String instanceId) {
        this.instanceId = instanceId;
    }

    public WebView openCardView(EmbeddedRenderer container, RenderParams params) {
        RenderRequest request = new RenderRequest(AppContext.getContext(), instanceId, container);
        request.params = params;
        // A null handler, or a result without a WebView as its view, is reported and yields null.
        Render handler = getRender().createHandler(request);
        if (handler != null) {
            Render.Result result = handler.render(request, handler.createParams(request));
            if (result != null && WebView.class.isInstance(result.view)) {
                return (WebView) result.view;
            } else {
                MonitorReporter.reportErrorForApp(this.instanceId, "openCardView", result != null ? result.toString() : "web is null");
            }
        } else {
            MonitorReporter.reportErrorForApp(this.instanceId, "openCardView", "render is null : " + request);
        }
        return null;
    }

    public void addPlugins(List<JSPlugin> plugins){
        /*
         * 加载H5的bridge.js
         */
       EventBus.loadBridge(AppContext.getContext(), R.raw.h5_bridge);
        //初始化H5插件
        List<Class<? extends JSPlugin>> classes = new ArrayList<>();
        // Built-ins are created reflectively, so each needs a public no-argument constructor; one
        // that fails is tracked and reported while the rest are still added.
        classes.add(CorePlugin.class);
        classes.add(NetworkPlugin.class);
        classes.add(LogPlugin.class);
        classes.add(StoragePlugin.class);
        for (Class<? extends JSPlugin> aClass : classes) {
            try {
                JSPlugin plugin = aClass.newInstance();
                plugin.setInstanceId(this.instanceId);
                plugin.setWebEngine(this);
                EventBus.getBus(this.instanceId).addPlugin(plugin);
            } catch (Exception e) {
                com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388193.d512531")
                        .put("errorMessage", e.getMessage())
                        .send();
                MonitorReporter.reportExceptionForApp(this.instanceId, "initJSPlugins", e);
            }
        }
        // A null list means only the built-ins are registered.
        if (plugins == null){
            return;
        }
        for (JSPlugin plugin : plugins) {
            // Caller plugins join the bus before their id and engine are set, the reverse of the
            // order used for the built-ins.
            EventBus.getBus(this.instanceId).addPlugin(plugin);
            plugin.setInstanceId(this.instanceId);
            plugin.setWebEngine(this);
        }

    }

    public boolean openWebView(Context context, browser.config.PageConfig containerConfig) {
        RenderRequest request = new RenderRequest(context, instanceId, containerConfig);
        Render handler = getRender().createHandler(request);
        if (handler == null) {
            MonitorReporter.reportErrorForApp(this.instanceId, "openWebView", "render is null : " + request);
            return false;
        }
        Render.Result result = handler.render(request, handler.createParams(request));
        // True only when rendering returned a result flagged as successful.
        return result != null && result.success;
    }


    public WebMonitorManager.PreRenderItem loadUrl(String url) {
        com.alipay.ams.component.tracker.EventTracker.create(instanceId, "a3753.b101271.c388193.d512447")
                .put("url", url)
                .send();

        // Opens through WebMonitorManager with this instance's bus, so plugins should already be
        // added.
        return WebMonitorManager.getInstance().open(AppContext.getContext(), url, this.instanceId, EventBus.getBus(instanceId));
    }

    /**
     * 释放资源
     */
    public void release() {
        // Both registries are keyed by instanceId, so other instances are left untouched.
        EventManager.destroy(this.instanceId);
        EventBus.remove(this.instanceId);

    }

    /**
     * 释放资源
     */
    @Deprecated
    public void destroy() {
        // These managers are obtained without an instance id, so this clears state not tied to
        // instanceId.
        WebMonitorManager.getInstance().release();
        WebCacheManager.getInstance().clear();
        EventManager.getInstance(instanceId).clearHandlers();
    }

    /**
     * 关闭页面
     */
    public void closeView() {
        // Sends the close event with no payload to the handlers registered for this instance.
        EventManager.getInstance(instanceId).dispatch("EVENT_CLOSE_WEB_VIEW", null);
    }

    /**
     * 注册事件
     */
    public void registerEvent(String eventId, EventHandler eventHandler) {
        EventManager.getInstance(this.instanceId).register(eventId, eventHandler);
    }

    public void cacheResponse(PageContext pageResponse) {
        if (pageResponse != null) {
            // Cached by page URL; a null response is ignored.
            WebMonitorManager.getInstance().cache(pageResponse.getUrl(), pageResponse);
        }
    }

    /**
     * 分发JS消息
     * 当前页面：webView
     */
    public boolean dispatchJsApi(WebView webView, String url, String json, JsBridgeCallback callback) {
        // Routes the bridge message to this instance's plugins and returns the bus's result.
        return EventBus.getBus(this.instanceId).dispatch(webView, url, json, callback);
    }


    /**
     * 是否有缓存
     */
    public boolean hasCache(String url) {
        // Checks the same URL-keyed store that cacheResponse writes to.
        return WebMonitorManager.getInstance().contains(url);
    }


    /**
     * 打开默认的容器
     */
    public boolean openWebViewDefault(PopupWindowParams params) {
        // PopupWindowParams is passed as the PageConfig, with the application context.
        return openWebView(AppContext.getContext(), params);
    }

    /**
     * 获取渲染引擎
     */
    public WebHandlerProvider getRender() {
        // Looked up from WebProviders on each call rather than stored.
        return WebProviders.getProvider(WebHandlerProvider.class);
    }

    /**
     * 注销事件
     */
    public void unregisterEvent(String eventId) {
        EventManager.getInstance(this.instanceId).unregister(eventId);
    }
}
