package app.network;

import java.util.List;

import http.HttpInterceptor;
import http.HttpRequest;
import http.HttpResponse;

/**
 * The end of an HTTP agent's chain: the optional step (retries, outside the sandbox), then the
 * connection itself.
 */
public class RequestPipeline {
    public final BaseHandler base;
    public final OptionalHandler optional;

    public RequestPipeline(BaseHandler base, OptionalHandler optional) {
        this.base = base;
        this.optional = optional;
    }

    public HttpResponse execute(HttpRequest request) throws Exception {
        return optional != null ? optional.execute(request, base) : base.execute(request);
    }

    /**
     * Runs the interceptors in order from index, then the pipeline.
     */
    public static class Chain implements HttpInterceptor.Chain {
        public final HttpRequest request;
        public final int index;
        public final List<HttpInterceptor> interceptors;
        public final RequestPipeline pipeline;

        public Chain(HttpRequest request, int index, List<HttpInterceptor> interceptors, RequestPipeline pipeline) {
            this.request = request;
            this.index = index;
            this.interceptors = interceptors;
            this.pipeline = pipeline;
        }

        @Override
        public HttpRequest getRequest() {
            return request;
        }

        @Override
        public HttpResponse proceed(HttpRequest request) throws Exception {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(request, index + 1, interceptors, pipeline));
            }
            if (pipeline == null) {
                throw new IllegalStateException("no request pipeline: setSandbox first");
            }
            return pipeline.execute(request);
        }
    }
}
