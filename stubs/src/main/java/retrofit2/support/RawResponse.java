package retrofit2.support;

import okhttp3.Response;

/**
 * Stand-in for the forked Retrofit's raw-response body, through which a response converter reaches
 * the raw OkHttp response (its headers) of the body it converts. The served Retrofit hands a
 * converter only a wrapped body, and converts it on the thread that ran the call's interceptors; so
 * the app's outermost interceptor hands the response over with hold(), and take() takes it back
 * (once) in the converter.
 */
public final class RawResponse {

    private static final ThreadLocal<Response> RESPONSE = new ThreadLocal<>();

    private RawResponse() {
    }

    public static Response hold(Response response) {
        RESPONSE.set(response);
        return response;
    }

    public static Response take() {
        Response response = RESPONSE.get();
        RESPONSE.remove();
        return response;
    }
}
