/*
 * Chain base that holds the request, while subclasses supply proceed to run it.
 */
package http;

public abstract class BaseHttpCall implements HttpInterceptor.Chain {
    public final HttpRequest request;

    public BaseHttpCall(HttpRequest request) {
        this.request = request;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }
}
