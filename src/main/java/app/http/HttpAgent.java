/*
 * Keeps one HttpAgent per instance id in a static map and sends requests through a pipeline chain
 * built from the registered interceptors and the current requestChain. requestChain is null until
 * setSandbox is first called, and doRequest passes that current value into each new chain. request
 * tags the request with an owner scope, runs the chain, and turns any thrown exception into a
 * report and a null response.
 */
package app.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.network.BaseHandler;
import app.network.OptionalHandler;
import app.network.RequestPipeline;
import http.HttpInterceptor;
import http.HttpRequest;
import http.HttpResponse;
import monitoring.MonitorReporter;

public class HttpAgent {

    public Boolean sandbox = null;
    public RequestPipeline requestChain;
    public List<HttpInterceptor> interceptors = new ArrayList<>();
    /**
     * Shared by all threads and keyed by instance id; getDefault always uses the key "Default".
     */
    public static final ConcurrentHashMap<String, HttpAgent> instances = new ConcurrentHashMap<>();

    public HttpAgent(String instanceId) {
    }

    /**
     * Lookup and insert both happen under the class lock, so every caller asking for the same id
     * gets the same agent object.
     */
    public synchronized static HttpAgent getInstance(String instanceId) {
        if (instances.get(instanceId) == null) {
            synchronized (HttpAgent.class) {
                if (instances.get(instanceId) == null) {
                    instances.put(instanceId, new HttpAgent(instanceId));
                }
            }
        }
        return instances.get(instanceId);
    }

    public synchronized static HttpAgent getDefault() {
        return getInstance("Default");
    }

    /**
     * Never throws: any failure in the chain is reported against ownerId and becomes a null
     * return, so callers must check for null.
     */
    public HttpResponse request(String ownerId, HttpRequest request) {
        try {
            request.setScope(ownerId);
            return doRequest(request);
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(ownerId, "HttpAgent.request#exception", e);
            return null;
        }
    }

    public final HttpResponse doRequest(HttpRequest request) throws Exception {
        // A fresh chain is built for each call, starting at interceptor index 0 with whatever
        // requestChain holds at that moment.
        RequestPipeline.Chain chain = new RequestPipeline.Chain(request, 0, interceptors, requestChain);
        return chain.proceed(request);
    }

    public void setSandbox(boolean sandboxEnabled) {
        // Rebuilds the pipeline only on the first call, when requestChain is null, or when the
        // flag changes; calling setSandbox(true) twice builds it once.
        if (sandbox == null || requestChain == null || sandbox != sandboxEnabled) {
            // With sandbox on, null is passed where the OptionalHandler would go; with sandbox
            // off, a new OptionalHandler joins the BaseHandler.
            OptionalHandler sandboxInterceptor = sandboxEnabled ? null : new OptionalHandler();
            requestChain = new RequestPipeline(new BaseHandler(), sandboxInterceptor);
            sandbox = sandboxEnabled;
        }
    }

    /**
     * Uses the fixed owner scope "singleton" for every call.
     */
    public HttpResponse requestSingleton(HttpRequest request) {
        return request("singleton", request);
    }

    public void clearInterceptors() {
        // interceptors is a plain ArrayList, so clearing and adding are not guarded against
        // concurrent requests.
        interceptors.clear();
    }

    public void addInterceptor(HttpInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public RequestPipeline getRequestChain() {
        return requestChain;
    }

}
