package prerender;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.webview.EventBus;
import app.webview.JSBridge;
import page.PageContext;

/**
 * Pages rendered ahead of being shown, by URL, and the monitored page contexts, by URL. A page
 * activity opening a pre-rendered URL takes its web view over instead of loading the page again.
 */
public class WebMonitorManager {
    private static final WebMonitorManager INSTANCE = new WebMonitorManager();

    public final Map<String, PreRenderItem> preRendered = new ConcurrentHashMap<>();
    public final Map<String, PageContext> pageContexts = new ConcurrentHashMap<>();

    public static WebMonitorManager getInstance() {
        return INSTANCE;
    }

    /**
     * A page loading off screen, not yet shown in a page container.
     */
    public static class PreRenderItem {
        public final String url;
        public final String instanceId;
        public final WebView view;

        public PreRenderItem(String url, String instanceId, WebView view) {
            this.url = url;
            this.instanceId = instanceId;
            this.view = view;
        }

        public boolean isAttached() {
            return view.getParent() != null;
        }
    }

    /**
     * Starts rendering the page off screen for the instance; an item already rendering for the URL
     * is returned again.
     */
    public PreRenderItem open(Context context, String url, String instanceId, EventBus bus) {
        PreRenderItem item = preRendered.get(url);
        if (item == null) {
            WebView webView = JSBridge.createWebView(context, instanceId, null);
            item = new PreRenderItem(url, instanceId, webView);
            preRendered.put(url, item);
            webView.loadUrl(url);
        }
        return item;
    }

    /**
     * The pre-rendered page for the URL, taken out of the cache; null when there is none.
     */
    public PreRenderItem take(String url) {
        return url == null ? null : preRendered.remove(url);
    }

    public boolean contains(String url) {
        return url != null && preRendered.containsKey(url);
    }

    public void cancelPreRender(String url) {
        PreRenderItem item = take(url);
        if (item != null) {
            item.view.destroy();
        }
    }

    /**
     * A pre-rendered page now shown in an activity stops being a candidate for another one.
     */
    public void attachPreRender(Activity activity, String url) {
        preRendered.remove(url);
    }

    public void cache(String url, PageContext pageContext) {
        if (url != null) {
            pageContexts.put(url, pageContext);
        }
    }

    public PageContext getPageContext(String url) {
        return url == null ? null : pageContexts.get(url);
    }

    public void removePageContext(String url) {
        if (url != null) {
            pageContexts.remove(url);
        }
    }

    public void release() {
        for (PreRenderItem item : preRendered.values()) {
            item.view.destroy();
        }
        preRendered.clear();
        pageContexts.clear();
    }
}
