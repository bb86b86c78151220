package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.page.PageEvent;
import com.alipay.ams.component.webview.RoundCornerHelper;
import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.List;

import app.analytics.ServiceRegistry;
import app.h5.event.EventManager;
import app.pagemonitor.PageMonitor;
import appcontext.AppContext;
import download.DownloadCallback;
import http.HttpResponse;
import loader.WebLoader;
import monitoring.MonitorReporter;
import renvilin.WebPlugin;
import task.TaskUtils;
import web.JSPluginCallback;
import webcache.WebCacheManager;

/**
 * The checkout's web container: started once with its plugins, it makes an engine per instance
 * and the web views its pages run in. A web view it makes talks to the instance's EventBus, tells
 * the instance's event manager which URLs it is about to open (EVENT_SHOULD_OVERRIDE_URL), serves
 * preloaded offline resources and reports its load to the page monitor.
 */
public class JSBridge {
    private static final String TAG = "JSBridge";
    public static boolean initialized;
    private static final JSBridge INSTANCE = new JSBridge();

    /**
     * The container of pages that belong to no instance.
     */
    public static JSBridge getInstance() {
        return INSTANCE;
    }

    public final WebEngine engine = new WebEngine("singleton");

    public boolean openPage(Context context, browser.config.PageConfig pageConfig) {
        return engine.openWebView(context, pageConfig);
    }

    /**
     * Starts the container as initialize does and adds the JS plugins every page gets.
     */
    public static void initialize(Context context, InitConfigBuilder config, InitCallback callback) {
        try {
            initialize(context, config);
            EventBus.loadBridge(context, com.alipay.plus.webview.R.raw.h5_bridge);
            for (JSPlugin plugin : config.jsPlugins) {
                EventBus.getInstance().addPlugin(plugin);
                plugin.setWebEngine(getInstance().engine);
            }
            callback.onInitializedSuccess();
        } catch (Exception e) {
            callback.onInitializeFailed("INIT_ERROR", e.getMessage());
        }
    }

    public void on(String event, app.h5.event.EventHandler handler) {
        engine.registerEvent(event, handler);
    }

    public void subscribe(String event, app.h5.event.EventHandler handler) {
        engine.registerEvent(event, handler);
    }

    public void unsubscribe(String event) {
        engine.unregisterEvent(event);
    }

    public prerender.WebMonitorManager.PreRenderItem preRender(String url) {
        return engine.loadUrl(url);
    }

    public boolean showPopup(popup.PopupWindowParams params) {
        return engine.openWebViewDefault(params);
    }

    public WebView createView(cardview.EmbeddedRenderer renderer, cardview.RenderParams params) {
        return engine.openCardView(renderer, params);
    }

    public void closePopup() {
        engine.closeView();
    }

    public boolean sendMessage(WebView webView, String channel, String message, app.bridge2.JsBridgeCallback callback) {
        return EventBus.getInstance().callJs(webView, channel, message, callback);
    }

    public void startPageMonitor(page.PageContext pageContext) {
        engine.cacheResponse(pageContext);
    }

    /**
     * Drops the pages' event handlers; the container stays started.
     */
    public void release() {
        EventManager.getInstance("singleton").clearHandlers();
    }

    public static void initialize(Context context, InitConfigBuilder config) {
        AppContext.init(context);
        AlipayLog.setMinLevel(config.logLevel);
        for (WebPlugin plugin : config.plugins) {
            plugin.initialize(context, config);
        }
        initialized = true;
    }

    public static WebEngine createEngine(String instanceId, List<JSPlugin> plugins, InitCallback callback) {
        WebEngine engine = new WebEngine(instanceId);
        try {
            engine.addPlugins(plugins);
        } catch (Exception e) {
            callback.onInitializeFailed("INIT_ENGINE_ERROR", e.getMessage());
            return engine;
        }
        if (initialized) {
            callback.onInitializedSuccess();
        } else {
            callback.onError("NOT_INITIALIZED", "JSBridge.initialize has not run");
        }
        return engine;
    }

    /**
     * A web view for a page of the instance; host is the page's services for JS APIs.
     */
    public static WebView createWebView(Context context, final String instanceId, final JSPluginCallback host) {
        final RoundCornerHelper webView = new RoundCornerHelper(context);
        webView.getSettings().setDomStorageEnabled(true);
        final EventBus bus = EventBus.getBus(instanceId);
        bus.attach(webView, host);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                JSONObject data = new JSONObject();
                try {
                    data.put("url", request.getUrl().toString());
                } catch (Exception ignored) {
                }
                return EventManager.getInstance(instanceId).dispatch("EVENT_SHOULD_OVERRIDE_URL", data);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebCacheManager.Resource resource = WebCacheManager.getInstance().get(request.getUrl().toString());
                if (resource == null) {
                    return null;
                }
                return new WebResourceResponse(resource.mimeType, resource.encoding, new ByteArrayInputStream(resource.data));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                PageMonitor.record(PageEvent.LOAD_START, System.currentTimeMillis(), url, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                bus.injectBridge(view);
                PageMonitor.record(PageEvent.PAGE_LOADED, System.currentTimeMillis(), url, null);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (host instanceof WebLoader) {
                    ((WebLoader) host).callback.onProgressChanged(newProgress);
                }
            }
        });
        return webView;
    }

    /**
     * Runs script in the page of the instance's container.
     */
    public static void dispatchJs(String instanceId, String js) {
        ContainerService container = ServiceRegistry.getInstance(instanceId)
                .getService(ContainerService.serviceName, ContainerService.class);
        WebView webView = container == null ? null : container.getWebView();
        if (webView != null) {
            webView.evaluateJavascript(js, null);
        }
    }

    /**
     * Renders the page ahead, off screen, for the instance's page activity to take over.
     */
    public static void preloadUrl(String instanceId, String url) {
        if (url == null || AppContext.getContext() == null) {
            return;
        }
        new WebEngine(instanceId).loadUrl(url);
    }

    /**
     * Downloads a page's manifest, {"resources": [url, ...]}, and every resource it lists into the
     * offline cache, in the background.
     */
    public static void preloadManifest(final String pageUrl, final String manifestUrl, final DownloadCallback downloader) {
        TaskUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse manifest = downloader.download(manifestUrl);
                    if (manifest == null) {
                        MonitorReporter.reportErrorForApp(downloader.instanceId, TAG, "manifest download failed: " + manifestUrl);
                        return;
                    }
                    JSONArray resources = new JSONObject(manifest.getBody()).optJSONArray("resources");
                    for (int i = 0; resources != null && i < resources.length(); i++) {
                        String url = resources.optString(i);
                        HttpResponse response = downloader.download(url);
                        if (response != null && response.getBodyBytes() != null) {
                            String type = response.getFirstHeader("Content-Type");
                            WebCacheManager.getInstance().put(url, new WebCacheManager.Resource(
                                    type == null ? "text/plain" : type.split(";")[0].trim(), "UTF-8",
                                    response.getBodyBytes()));
                        }
                    }
                    AlipayLog.info(TAG, "offline resources of " + pageUrl + ": " + (resources == null ? 0 : resources.length()));
                } catch (Exception e) {
                    MonitorReporter.reportExceptionForApp(downloader.instanceId, "preloadManifest", e);
                }
            }
        });
    }

    public static void loadManifest(String pageUrl, String manifestUrl, DownloadCallback downloader) {
        preloadManifest(pageUrl, manifestUrl, downloader);
    }
}
