/*
 * Sends JSON POST requests through one OkHttp client, either blocking with postSync or queued with
 * postAsync. The client comes from HttpClientFactory with its timeouts and dispatcher limits.
 * addCryptoInterceptor swaps in a copy that also runs CryptoInterceptor, so call it before any
 * request that needs encryption.
 */
package httpclient;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import log.AppLog;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiHttpClient {
    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=utf-8");

    private final String tag = "ApiHttpClient";

    private OkHttpClient client;

    public ApiHttpClient() {
        this.client = HttpClientFactory.createDefaultClient();
    }

    public ApiHttpClient(OkHttpClient client) {
        // The passed client is rebuilt with the factory's timeouts and dispatcher, which replace
        // its own settings for those.
        this.client = HttpClientFactory.createClientFrom(client);
    }

    public void addCryptoInterceptor(
            Context context, boolean enableDynamicCrypto, String secretUrl) {
        if (this.client == null) return;
        CryptoInterceptor cryptoInterceptor =
                new CryptoInterceptor(context, enableDynamicCrypto, secretUrl);
        // OkHttp clients are immutable, so the interceptor is added by building a new client and
        // swapping the field.
        this.client = this.client.newBuilder().addInterceptor(cryptoInterceptor).build();
    }

    public String postSync(String apiUrl, String jsonBody) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonBody);

        Request request = new Request.Builder().url(apiUrl).post(body).build();

        Response response = null;
        try {
            response = this.client.newCall(request).execute();

            // A non-2xx status returns null, just as an exception does.
            if (response == null || !response.isSuccessful()) {
                return null;
            }

            return response.body().string();

        } catch (Exception e) {
            AppLog.logDebugWithTagAndThrowable(tag, "error in api http client!", e);
            return null;
        } finally {
            // Closing the body in finally releases the connection on every path, including the
            // early null return.
            if (response != null) response.body().close();
        }
    }

    public void postAsync(
            String url, String jsonBody, Map<String, String> headers, Callback callback) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonBody);
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        // The raw JSON is attached as a String tag, so callbacks and interceptors can read it back
        // from the request.
        Request request = builder.url(url).post(body).tag(String.class, jsonBody).build();
        this.client.newCall(request).enqueue(callback);
    }

    public void postAsyncNoHeaders(String url, String jsonBody, Callback callback) {
        // The empty map means no extra headers are set.
        postAsync(url, jsonBody, new HashMap<>(), callback);
    }
}
