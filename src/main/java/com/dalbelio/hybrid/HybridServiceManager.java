/*
 * Routes JavaScript calls to named native services and manages their lifetime for one page. handle
 * looks a service up through CacheHybridServiceFactory, which creates, wires and caches it on
 * first use, then posts the method call to the main thread using ServiceInfoCache's method info. A
 * missing service or missing method info is reported back to the page as an error code through
 * HybridUtils. The manager also tracks which service launched an activity so the result reaches
 * it, and onDestroy cancels pending posts before destroying every cached service.
 */
package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallEntity;
import com.dalbelio.hybrid.host.HybridHost;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class HybridServiceManager {

    private Map<String, BaseHybridService> serviceCache;
    private Activity activity;
    private WebView webView;
    private HybridHost hybridHost;
    /**
     * Bound to the main looper, so service methods run on the UI thread whatever thread handle is
     * called from.
     */
    private final Handler MainHandler = new Handler(Looper.getMainLooper());
    private HybridServiceFactory factory;
    /**
     * The last service that started an activity or called setHybridService; only one result target
     * is held at a time.
     */
    private BaseHybridService startActivityService;

    public HybridServiceManager(Activity activity, HybridHost hybridHost, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.hybridHost = hybridHost;
        serviceCache = new HashMap<>();
        factory = new CacheHybridServiceFactory();
    }

    private void invokeHybridServiceMethod(BaseHybridService hybridService, String methodName,
                                           String params, String callbackId, String webUrl) {
        final JsCallProto jsCallProto = new JsCallProto(params, callbackId);
        final ServiceInfoCache.ServiceMethodInfo info = ServiceInfoCache.sInstance.getInfo(hybridService.getClass());
        // Method info is looked up per service class; a null result sends NOTEXIST to the page and
        // nothing is posted.
        if (info == null) {
            HybridUtils.HyCallBack(activity, HybridCode.NOTEXIST, callbackId, webView);
            return;
        }
        final String url = webUrl;
        // Posted rather than run inline, so the service method runs after handle has returned.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                info.invokeService(methodName, hybridService, jsCallProto, url);
            }
        });
    }

    public void handle(HyCallEntity callEntity, String webUrl) {
        BaseHybridService service = getService(callEntity.getClassMap());
        if (service != null) {
            invokeHybridServiceMethod(service, callEntity.getMethod(),
                    callEntity.getParams(), callEntity.getCallbackId(), webUrl);
        } else {
            // NOTEXIST_CLASSMAP covers both an unknown name and a failed instantiation, since the
            // factory returns null for either.
            HybridUtils.HyCallBack(activity, HybridCode.NOTEXIST_CLASSMAP, callEntity.getCallbackId(), webView);
        }
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when no service is registered or the registered one is already
        // destroyed.
        if (startActivityService != null && !startActivityService.isDestroy()) {
            startActivityService.onActivityResult(requestCode, resultCode, data);
        }
    }

    public HybridHost getHybridHost(){
        return hybridHost;
    }

    public void onDestroy() {
        // Pending posts are removed first, so no queued service call runs after the services are
        // destroyed.
        MainHandler.removeCallbacksAndMessages(null);
        Collection<BaseHybridService> services = serviceCache.values();
        for (BaseHybridService service : services) {
            service.onDestroy();
        }
    }

    public void startActivityFromHybridService(BaseHybridService service, Intent intent, int requestCode) {
        startActivityService = service;
        hybridHost.startActivityForResult(intent, requestCode);
    }

    private void runOnMainThread(Runnable runnable) {
        MainHandler.post(runnable);
    }

    public BaseHybridService getService(String name) {
        return factory.getService(name);
    }

    public BaseHybridService findService(String simpleName) {
        // Only reads the cache: unlike getService it never creates a service, so a name that has
        // not been used yet returns null.
        return serviceCache.get(simpleName);
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setHybridService(BaseHybridService hybridService) {
        this.startActivityService = hybridService;
    }

    private class CacheHybridServiceFactory implements HybridServiceFactory {

        @Override
        public BaseHybridService getService(String name) {
            BaseHybridService service = serviceCache.get(name);
            // A cache hit returns the existing instance, so each name maps to one service for each
            // manager.
            if (service == null) {
                HybridServiceInflater hybridServiceInflater = HybridServiceInflater.getInstance();
                service = hybridServiceInflater.createHybridService(name);
                if (service == null) {
                    Log.e("Hybrid", "无法创建" + name + "的实例");
                    return null;
                }
                // The manager is set before onCreate because the accessors a service may call
                // there read it; the service is cached only after this setup.
                service.serviceManager = HybridServiceManager.this;
                service.onCreate(service.serviceManager.getHybridHost());
                serviceCache.put(name, service);
            }
            return service;
        }
    }
}
