package cache;

import java.util.WeakHashMap;

import webview.bridge.WebViewHandler;

/**
 * Declares no fields or methods of its own beyond the constructor.
 */
public class WeakMapHolder implements WebViewHandler {

    public WeakMapHolder() {
        // The map is created but not kept.
        new WeakHashMap<>();
    }
}
