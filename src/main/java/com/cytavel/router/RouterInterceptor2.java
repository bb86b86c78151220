/*
 * Adapts the router library's interceptor to HBUriRequest. Requests of that class go to the
 * subclass's interceptRequest with a RouteCallback that forwards onNext and onComplete to the
 * router's callback, and any other request is passed straight on.
 */
package com.cytavel.router;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * 路由拦截{@link UriInterceptor}
 */
public abstract class RouterInterceptor2 implements UriInterceptor {
    public RouterInterceptor2() {

    }

    @Override
    public void intercept(@NonNull UriRequest request, @NonNull final UriCallback callback) {
        if (request instanceof HBUriRequest) {
            interceptRequest((HBUriRequest) request, new RouteCallback() {
                @Override
                public void onNext() {
                    callback.onNext();
                }

                @Override
                public void onComplete(int n) {
                    callback.onComplete(n);
                }
            });
        } else {
            callback.onNext();
        }
    }

    /**
     * The route goes on to the next step only when callback.onNext is called, and ends with the
     * given code when callback.onComplete is called.
     */
    protected abstract void interceptRequest(@NonNull HBUriRequest request, @NonNull RouteCallback callback);
}
