/*
 * Holds a response's status, its headers, and either a text body or raw bytes depending on which
 * constructor is used, leaving the other body field null. Server headers map each name to a list
 * of values, while extraHeaders is a separate single-valued map that callers fill through
 * putExtraHeader.
 */
package http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpResponse {

    public String contentType;

    public int statusCode;

    public String body;

    public byte[] bodyBytes;

    public Map<String, List<String>> responseHeaders;

    public Map<String, String> extraHeaders = new HashMap<>();

    public HttpResponse(int statusCode, Map<String, List<String>> headers, String body) {
        this.statusCode = statusCode;
        this.responseHeaders = headers == null ? new HashMap<>() : headers;
        this.body = body;
    }

    /**
     * Returns the first non-empty value for name, so a list like ["", "gzip"] yields "gzip", and
     * an absent name or an all-empty list yields null.
     */
    public String getFirstHeader(String name) {
        List<String> values = responseHeaders.get(name);
        if (values != null) {
            for (String value: values) {
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    public HttpResponse(int statusCode, Map<String, List<String>> headers, byte[] bodyBytes) {
        this.statusCode = statusCode;
        this.responseHeaders = headers == null ? new HashMap<>() : headers;
        this.bodyBytes = bodyBytes;
    }

    public HttpResponse putExtraHeader(String key, String value) {
        this.extraHeaders.put(key, value);
        return this;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * True only for status codes 200 through 299.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
