// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the routing chain: a request it should handle runs through its interceptors and then
 * handleInternal; any other request is passed on with onNext.
 */
public abstract class UriHandler {
    protected final List<UriInterceptor> interceptors = new ArrayList<>();

    public UriHandler addInterceptor(@NonNull UriInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public void handle(@NonNull final UriRequest request, @NonNull final UriCallback callback) {
        if (!shouldHandle(request)) {
            callback.onNext();
            return;
        }
        intercept(0, request, callback);
    }

    private void intercept(final int index, final UriRequest request, final UriCallback callback) {
        if (index >= interceptors.size()) {
            handleInternal(request, callback);
            return;
        }
        interceptors.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                intercept(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    protected abstract boolean shouldHandle(@NonNull UriRequest request);

    protected abstract void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback);
}
