package interceptor;

import http.HttpInterceptor;
import http.HttpRequest;
import http.HttpResponse;

/**
 * Gateway requests carry JSON.
 */
public class ModuleSetupB implements HttpInterceptor {

    @Override
    public HttpResponse intercept(Chain chain) throws Exception {
        HttpRequest request = chain.getRequest();
        if (request.isPost() && !request.getHeaders().containsKey("Content-Type")) {
            request.addHeader("Content-Type", "application/json;charset=" + request.getCharset().name());
        }
        return chain.proceed(request);
    }
}
