/*
 * Mutable description of an outgoing HTTP call: url, method and the redirect choice are fixed at
 * construction, while headers, timeout, charset, retry count, scope and content type can change
 * afterward. Most setters return the request so calls can be chained, but setScope and
 * setRetryCount return nothing. The defaults are a 15000 ms timeout, UTF-8, retryCount 1 and scope
 * "singleton".
 */
package http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    public final String url;
    public final String method;
    public final boolean followRedirects;
    public Map<String, String> headers;
    public int timeoutMillis = 15000;
    public Charset charset = StandardCharsets.UTF_8;
    public int retryCount = 1;

    public String scope = "singleton";

    public String contentType;


    /**
     * Defaults the method to POST.
     */
    public HttpRequest(String url, Map<String, String> headers, boolean followRedirects) {
        this(url, "POST", headers, followRedirects);
    }

    public HttpRequest(String url, String method, Map<String, String> headers, boolean followRedirects) {
        this.url = url;
        this.method = method;
        this.followRedirects = followRedirects;

        // A null map becomes an empty HashMap so addHeader works on a fresh request, and a map
        // passed in by the caller is kept and later modified by addHeader.
        if (headers == null) {
            headers = new HashMap<>();
        }
        this.headers = headers;
    }

    public Charset getCharset() {
        return charset;
    }

    public HttpRequest setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getScope() {
        return scope;
    }

    public String getMethod() {
        return method;
    }

    public String getContentType() {
        return contentType;
    }

    public int getTimeout() {
        return timeoutMillis;
    }

    public String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * The check is case-sensitive, so a method of "post" is not treated as POST.
     */
    public boolean isPost() {
        return method.equals( "POST");
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }
}
