/*
 * Answers a web view's image requests with bytes from the HTTP file cache instead of letting the
 * view load them itself. The single shared instance runs a chain of checks: an offline config is
 * present, the request uses GET, the URL matches the image pattern, and a filter marks content as
 * cacheable and allows the host. It returns null as soon as a check fails, which tells the web
 * view to load the resource normally. When every check passes, the cached bytes are wrapped in a
 * response whose MIME type comes from the URL, and CORS headers are added.
 */
package app.web.resourceloader;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.cytavel.hb.web.HbWebUtils;
import com.cytavel.hb.web.offline.OfflineConfig;
import com.cytavel.hb.web.offline.core.OfflineUtils;
import com.cytavel.hb.web.offline.entity.HttpFileEntity;
import com.cytavel.hb.web.util.HttpUtils;

import java.io.ByteArrayInputStream;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import webview.OhoWebView2;

/**
 * Serves image requests of a web view from the HTTP file cache.
 */
public final class WebImageInterceptor {

    @NotNull
    public static final WebImageInterceptor INSTANCE = new WebImageInterceptor();

    /**
     * Every failing check, missing value or exception leads to null, and a response is built only
     * when all steps succeed.
     */
    @Nullable
    public final WebResourceResponse shouldInterceptRequest(@Nullable OfflineConfig offlineConfig, @Nullable OhoWebView2 webView, @Nullable WebResourceRequest request) {
        String method;

        if (offlineConfig == null) {
            return null;
        }

        if (request == null) {
            return null;
        }

        Uri url = request.getUrl();

        if (url == null) {
            return null;
        }

        String str = url.toString();

        if (str == null) {
            return null;
        }
        try {
            // The method name is compared without regard to case, so "get" passes, and a null
            // method counts as not GET.
            if ((!((method = request.getMethod()) != null ? StringsKt.equals(method, "GET", true) == true : false))) {
                return null;
            }

            // Matching covers the whole URL string, so the extension must end it: ".../a.png"
            // passes, but ".../a.png?v=1" and ".../a.PNG" do not.
            if (!IMAGE_REGEX.matches(str)) {
                return null;
            }

            OfflineConfig.UrlFilter filter = offlineConfig.getFilter();

            // A missing filter makes this check fail, so without a filter nothing is served.
            if (!(filter != null ? filter.isCacheable() == true : false)) {
                return null;
            }

            OfflineConfig.UrlFilter filter2 = offlineConfig.getFilter();

            // If the filter were missing here, the host check would pass, but the previous step
            // has already returned null in that case.
            if (!(filter2 != null ? filter2.isAllowedHost(request.getUrl().getHost()) : true)) {
                return null;
            }

            // cached for up to three days
            HttpFileEntity fileEntity = HttpUtils.INSTANCE.fetchFile(str, 259200L);

            if (fileEntity == null) {
                return null;
            }

            String mimeType = HbWebUtils.INSTANCE.getMimeType(str);

            // The whole cached file is held in memory and served as a byte-array stream, and the
            // UTF-8 charset is passed no matter what the image type is.
            WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", new ByteArrayInputStream(fileEntity.getData()));

            OfflineUtils.INSTANCE.addCorsHeaders(webResourceResponse);

            return webResourceResponse;

        } catch (Exception e) {
            // Any exception in the checks, the fetch or building the response falls back to null,
            // so the web view loads the image itself instead of failing.
            return null;
        }
    }

    /**
     * A lazy prefix followed by one of the listed extensions, with no required dot before it, so a
     * URL ending in "xsvg" also matches.
     */
    @NotNull
    private static final String IMAGE_PATTERN = ".*?(gif|jpeg|png|jpg|bmp|svga|pag|webp|svg|ico)";
    @NotNull
    private static final Regex IMAGE_REGEX = new Regex(IMAGE_PATTERN);

    private WebImageInterceptor() {
    }

}
