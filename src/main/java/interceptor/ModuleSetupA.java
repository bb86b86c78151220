package interceptor;

import app.monitor.RpcLogReporter;
import http.HttpInterceptor;
import http.HttpRequest;
import http.HttpResponse;

/**
 * The network monitor: when monitoring is on for a request (its third constructor argument), its
 * start, end or error is reported as an RPC log of the request's scope.
 */
public class ModuleSetupA implements HttpInterceptor {

    @Override
    public HttpResponse intercept(Chain chain) throws Exception {
        HttpRequest request = chain.getRequest();
        if (!request.isFollowRedirects()) {
            return chain.proceed(request);
        }
        String scope = request.getScope();
        RpcLogReporter.reportRpcStart(scope, request);
        long start = System.currentTimeMillis();
        try {
            HttpResponse response = chain.proceed(request);
            RpcLogReporter.reportRpcEnd(scope, request, response, System.currentTimeMillis() - start);
            return response;
        } catch (Exception e) {
            RpcLogReporter.reportRpcError(scope, "NETWORK_ERROR", String.valueOf(e.getMessage()),
                    rpc.RpcLogUtils.getOperationType(request), request.getUrl(), System.currentTimeMillis() - start, "");
            throw e;
        }
    }
}
