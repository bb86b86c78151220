/*
 * Base handler that lets subclasses work with HBUriRequest instead of the library's UriRequest.
 * shouldHandle returns false for any other request type and asks canHandle for an HBUriRequest.
 * handleRequest then gets a RouteCallback whose onNext and onComplete pass straight through to the
 * library callback.
 */
package com.cytavel.router;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * 路由处理基类
 */
public abstract class RouterUriHandler extends UriHandler {
    @Override
    protected void handleInternal(@NonNull UriRequest request,
                                  @NonNull final UriCallback callback) {
        // Requests of another type get no callback here; shouldHandle already returns false for
        // them.
        if (request instanceof HBUriRequest) {
            handleRequest((HBUriRequest) request, new RouteCallback() {
                @Override
                public void onNext() {
                    callback.onNext();
                }

                @Override
                public void onComplete(int n) {
                    callback.onComplete(n);
                }
            });
        }
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        if (request instanceof HBUriRequest) {
            return canHandle((HBUriRequest) request);
        }
        return false;
    }

    /**
     * 路由处理
     */
    protected abstract void handleRequest(@NonNull HBUriRequest request, @NonNull RouteCallback callback);

    /**
     * 是否可以路由
     *
     * @param request uri
     * @return 路由结果
     */
    protected abstract boolean canHandle(@NonNull HBUriRequest request);
}
