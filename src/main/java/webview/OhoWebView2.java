package webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Web view container interface.
 */
public interface OhoWebView2 {

    /**
     * Load a url string.
     *
     * @param url URL string to load
     */
    void loadUrl(@NotNull String url);

    /**
     * Evaluate a JavaScript string.
     *
     * @param script the JavaScript to execute.
     * @param resultCallback A callback to be invoked when the script execution
     *                       completes with the result of the execution (if any).
     *                       May be {@code null} if no notification of the result is required.
     */
    void evaluateJavascript(@NotNull String script, @Nullable ValueCallback<String> resultCallback);

    /**
     * Reload the current url.
     */
    void reload();

    /**
     * Add a JavaScript interface to the webview.
     *
     * @param object Java object
     * @param name Java object name
     */
    void addJavascriptInterface(@NotNull Object object, @NotNull String name);

    /**
     * Set a new user agent for this webview.
     *
     * @param userAgent user agent string
     */
    void updateUserAgent(@NotNull String userAgent);

    /**
     * Sets whether the new JS call interface is used.
     *
     * @param useNewJsCall Whether it uses the new JS call interface.
     */
    void setUseNewJsCall(boolean useNewJsCall);

    /**
     * Has no documentation or return value.
     */
    void onBlankScreen();

    /**
     * Returns the current offline mode, if any.
     *
     * @return String offline mode
     */
    @Nullable
    String getOfflineMode();

    /**
     * Returns the current URL for the webview.
     *
     * @return current URL string
     */
    @Nullable
    String getUrl();

    /**
     * Returns the currently set tag object.
     *
     * @return the currently set tag object
     */
    @Nullable
    Object getTag();

    /**
     * Sets a tag object.
     *
     * @param tag the tag object to set
     */
    void setTag(@Nullable Object tag);

    /**
     * Returns the container id for this WebView.
     *
     * @return containerId for this WebView
     */
    @NotNull
    String getContainerId();

    /**
     * Stores the listener for this webview instance.
     *
     * @param listener Webview listener for this instance of the webview.
     */
    void setOhoWebViewListener(@Nullable WebViewListener listener);

    /**
     * Returns a context for this webview instance
     *
     * @return context for this webview
     */
    @NotNull
    Context getContext();

    /**
     * Returns this webview instance as a View.
     *
     * @return View webview as a view object
     */
    @NotNull
    View asView();

    /**
     * These keyed tags are separate from the single tag set by setTag(Object).
     */
    @Nullable
    Object getTag(int key);

    void setTag(int key, @Nullable Object tag);

    void setOnImageChooserListener(@NotNull ImageChooserListener listener);

    /**
     * Helpers that let callers omit arguments that have defaults.
     */
    final class OhoWebViewDefaults {
        public OhoWebViewDefaults() {
        }

        /**
         * Bit 2 of mask means resultCallback was omitted, so it becomes null. Any other bits are
         * ignored. A non-null handler always throws.
         */
        public static void evaluateJavascript$default(final OhoWebView2 webView,
            String script,
            ValueCallback resultCallback,
            int mask,
            Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: evaluateJavascript");
            }
            if ((mask & 2) != 0) {
                resultCallback = null;
            }
            webView.evaluateJavascript(script, resultCallback);
        }
    }
}
