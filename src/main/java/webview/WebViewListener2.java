/*
 * Listener for a WebView's load progress and page title. The nested defaults class offers static
 * no-op bodies that take the listener as their first argument, so an implementer can forward to
 * them for events it ignores.
 */
package webview;

import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WebViewListener2 {

    void onProgressChanged(@Nullable WebView view, int newProgress);

    void onReceivedTitle(@Nullable WebView view, @Nullable String title);

    final class WebViewListenerDefaults {
        public WebViewListenerDefaults() {
        }

        public static void onProgressChanged$default(@NotNull WebViewListener2 instance,
            @Nullable WebView view, int newProgress) {
        }

        public static void onReceivedTitle$default(@NotNull WebViewListener2 instance,
            @Nullable WebView view, @Nullable String title) {
        }
    }
}
