package loader;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.webview.EventBus;
import app.webview.JSBridge;
import pageflow.WebParams;
import prerender.WebMonitorManager;
import web.JSPluginCallback;
import web.LoadCallback;
import web.WebActivityCallback;
import web.WebInfo;

/**
 * Gives a page activity its web view: the one pre-rendered for the page's URL when the instance
 * rendered it ahead, else a new one loading the page. It is also the page's service registry for
 * JS APIs (the popup window registers itself here).
 */
public class WebLoader implements JSPluginCallback {
    public final Activity activity;
    public final WebActivityCallback callback;
    public final WebParams params;
    public final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    public WebInfo webInfo;
    public LoadCallback loadCallback;

    public WebLoader(Activity activity, WebActivityCallback callback, WebParams params) {
        this.activity = activity;
        this.callback = callback;
        this.params = params;
    }

    public WebInfo createWebInfo() {
        WebMonitorManager.PreRenderItem item = WebMonitorManager.getInstance().take(params.originalUrl);
        if (item != null) {
            webInfo = new WebInfo(item.view, true);
            EventBus.hosts.put(item.view, this);
        } else {
            WebView webView = JSBridge.createWebView(activity, params.instanceId, this);
            webInfo = new WebInfo(webView, false);
            String url = params.loadUrl != null ? params.loadUrl : params.originalUrl;
            if ("POST".equals(params.httpMethod) && params.postParams != null) {
                webView.postUrl(url, params.postParams.getBytes());
            } else {
                webView.loadUrl(url);
            }
        }
        return webInfo;
    }

    /**
     * The web view is there once createWebInfo ran, so the page is shown at once.
     */
    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        if (webInfo != null) {
            loadCallback.onLoaded();
        }
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
    }

    @Override
    public <T> void register(Class<T> serviceClass, T service) {
        services.put(serviceClass, service);
    }

    /**
     * A pre-rendered web view is released by its container; one made here goes with the page.
     */
    public void destroy() {
        services.clear();
        if (webInfo != null) {
            EventBus.hosts.remove(webInfo.webView);
            if (!webInfo.preRendered) {
                webInfo.webView.destroy();
            }
        }
    }
}
