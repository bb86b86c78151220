package web;

import android.webkit.WebView;

/**
 * The web view a page activity shows: created for the page, or taken over from a pre-render
 * (then it was rendered off screen and is attached to the page's container).
 */
public class WebInfo {
    public WebView webView;
    public boolean preRendered;
    public boolean offscreenRender;

    public WebInfo(WebView webView, boolean preRendered) {
        this.webView = webView;
        this.preRendered = preRendered;
        this.offscreenRender = preRendered;
    }
}
