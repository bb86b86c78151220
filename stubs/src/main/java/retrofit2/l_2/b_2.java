package retrofit2.l_2;

import okhttp3.Response;

/**
 * Stand-in for the forked Retrofit's b_2, through which a response converter reaches the raw OkHttp
 * response (its headers) of the body it converts. The served Retrofit hands a converter only a
 * wrapped body, and converts it on the thread that ran the call's interceptors; so the app's
 * outermost interceptor hands the response over with hold(), and a() takes it back (once) in the
 * converter.
 */
public final class b_2 {

    private static final ThreadLocal<Response> RESPONSE = new ThreadLocal<>();

    private b_2() {
    }

    public static Response hold(Response response) {
        RESPONSE.set(response);
        return response;
    }

    public static Response a() {
        Response response = RESPONSE.get();
        RESPONSE.remove();
        return response;
    }
}
