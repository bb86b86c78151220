package rpc;

import java.util.HashMap;
import java.util.Map;

import http.HttpRequest;
import http.HttpResponse;

/**
 * What an RPC log line says about a gateway request and its reply.
 */
public class RpcLogUtils {

    public static String getOperationType(HttpRequest request) {
        String operationType = request.getHeaders().get("Operation-Type");
        return operationType == null ? "" : operationType;
    }

    /**
     * The request's headers, without its body.
     */
    public static HashMap<String, String> getParams(HttpRequest request) {
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                params.put(e.getKey(), e.getValue());
            }
        }
        return params;
    }

    public static String getTraceId(HttpResponse response) {
        String traceId = response.getFirstHeader("Mgw-TraceId");
        if (traceId == null) {
            traceId = response.getFirstHeader("mgw-traceid");
        }
        return traceId == null ? "" : traceId;
    }
}
