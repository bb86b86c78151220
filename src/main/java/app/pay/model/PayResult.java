package app.pay.model;

import http.HttpResponse;
import rpc.Response;

/**
 * The reply to a submit or query request.
 */
public class PayResult extends Response {

    public PayResult(HttpResponse response) {
        super(response);
    }

    /**
     * The reply body as the page receives it.
     */
    public String getData() {
        return getBody();
    }
}
