package prerender;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Web views rendered off screen and then shown in a page container: attached while shown,
 * detached when the container goes, destroyed when released.
 */
public class OffscreenRenderManager {
    private static final OffscreenRenderManager INSTANCE = new OffscreenRenderManager();

    public final Set<WebView> attached = Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());

    public static OffscreenRenderManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity, WebView webView) {
        if (webView != null) {
            attached.add(webView);
        }
    }

    public void detach(WebView webView) {
        if (webView == null) {
            return;
        }
        attached.remove(webView);
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    public void release(WebView webView) {
        detach(webView);
        if (webView != null) {
            webView.destroy();
        }
    }
}
