// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * The root of the routing chain installed by Router.init: its interceptors run first, then the
 * @RouterUri table. A request nothing handles ends with 404. The request's own listener and the
 * global one hear the result (200 is success).
 */
public class DefaultRootUriHandler extends UriHandler {
    private final Context context;
    private final UriAnnotationHandler annotationHandler;
    private OnCompleteListener globalOnCompleteListener;

    public DefaultRootUriHandler(Context context) {
        this(context, "", "");
    }

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.annotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
    }

    public Context getContext() {
        return context;
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        this.globalOnCompleteListener = listener;
    }

    public void startUri(@NonNull final UriRequest request) {
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                complete(request, UriRequest.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                complete(request, resultCode);
            }
        });
    }

    private void complete(UriRequest request, int resultCode) {
        OnCompleteListener own = request.getOnCompleteListener();
        if (resultCode == UriRequest.CODE_SUCCEED) {
            if (own != null) own.onSuccess(request);
            if (globalOnCompleteListener != null) globalOnCompleteListener.onSuccess(request);
        } else {
            if (own != null) own.onError(request, resultCode);
            if (globalOnCompleteListener != null) globalOnCompleteListener.onError(request, resultCode);
        }
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        annotationHandler.handle(request, callback);
    }
}
