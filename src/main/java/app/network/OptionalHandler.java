package app.network;

import java.io.IOException;

import http.HttpRequest;
import http.HttpResponse;

/**
 * Outside the sandbox a request that fails to connect is tried again, up to its retry count.
 */
public class OptionalHandler {

    public HttpResponse execute(HttpRequest request, BaseHandler base) throws Exception {
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, request.getRetryCount()); attempt++) {
            try {
                return base.execute(request);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
