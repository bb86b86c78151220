/*
 * Route request type for this router layer, adding an optional RouteResultListener that receives
 * outcomes typed as HBUriRequest. The handlers and interceptors here act only on requests of this
 * class, so requests have to be built through HBRouter or these package-private constructors to
 * reach them.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;

import route.RouteResultListener;

public class HBUriRequest extends DefaultUriRequest {
    private RouteResultListener listener;

    HBUriRequest(@NonNull Context context, @NonNull Uri uri) {
        super(context, uri);
    }

    HBUriRequest(@NonNull Context context,
                 @NonNull String path,
                 HashMap<String, Object> customs) {
        super(context, path, customs);
    }

    /**
     * The completion listener reads the field only when the route finishes, so a later setListener
     * call changes who is notified. Passing null registers nothing new. Returns this for chaining
     * before start().
     */
    public HBUriRequest setListener(RouteResultListener listener) {
        this.listener = listener;
        if (listener != null) {
            onComplete(new OnCompleteListener() {
                @Override
                public void onSuccess(@NonNull UriRequest request) {
                    RouteResultListener current = HBUriRequest.this.listener;
                    if (request instanceof HBUriRequest && current != null) {
                        current.onSuccess((HBUriRequest) request);
                    }
                }

                @Override
                public void onError(@NonNull UriRequest request, int resultCode) {
                    RouteResultListener current = HBUriRequest.this.listener;
                    if (request instanceof HBUriRequest && current != null) {
                        current.onError(((HBUriRequest) request), resultCode);
                    }
                }
            });
        }
        return this;
    }
}
