/*
 * Builds OkHttp clients that share one policy: a fresh Dispatcher allowing 64 requests per host
 * but 5 in total, and equal read, write and connect timeouts. The three builders differ only in
 * the timeout value and in whether they start from a new builder or from an existing client's
 * builder.
 */
package httpclient;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpClientFactory {
    public static OkHttpClient createDefaultClient() {
        Dispatcher dispatcher = new Dispatcher();
        // 设置每个host的最大并发数
        dispatcher.setMaxRequestsPerHost(64);
        // 设置总的最大并发数
        dispatcher.setMaxRequests(5);
        return new OkHttpClient.Builder()
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .build();
    }
    /**
     * 支持传入指定 timeout 的 HttpClient.
     *
     * @param timeoutSeconds 超时时间 秒
     */
    public static OkHttpClient createClientWithTimeout(int timeoutSeconds) {
        Dispatcher dispatcher = new Dispatcher();
        // 设置每个host的最大并发数
        dispatcher.setMaxRequestsPerHost(64);
        // 设置总的最大并发数
        dispatcher.setMaxRequests(5);
        // All three timeouts take the same given value; in OkHttp a value of 0 means no timeout.
        return new OkHttpClient.Builder()
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .build();
    }

    /**
     * 支持基于现有的client.
     */
    public static OkHttpClient createClientFrom(OkHttpClient client) {
        Dispatcher dispatcher = new Dispatcher();
        // 设置每个host的最大并发数
        dispatcher.setMaxRequestsPerHost(64);
        // 设置总的最大并发数
        dispatcher.setMaxRequests(5);
        // Keeps the given client's interceptors and other settings, but overwrites its timeouts
        // and dispatcher.
        return client.newBuilder()
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .build();
    }
}
