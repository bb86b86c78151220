// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The table of @RouterUri routes. The generated IUriAnnotationInit classes fill it on first use; a
 * route with an empty scheme or host takes the root handler's default one.
 */
public class UriAnnotationHandler extends UriHandler {
    private final String defaultScheme;
    private final String defaultHost;
    private final Map<String, Object> routes = new HashMap<>();
    private boolean initDone;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        this.defaultScheme = defaultScheme == null ? "" : defaultScheme;
        this.defaultHost = defaultHost == null ? "" : defaultHost;
    }

    /**
     * handler is an activity class or its name, or a UriHandler. exported (reachable from other
     * apps) has no effect here: every route is started from inside the app.
     */
    public void register(String scheme, String host, String path, Object handler, boolean exported) {
        String s = TextUtils.isEmpty(scheme) ? defaultScheme : scheme;
        String h = TextUtils.isEmpty(host) ? defaultHost : host;
        routes.put(key(s, h, path), handler);
    }

    private static String key(String scheme, String host, String path) {
        String p = path == null ? "" : path;
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        return scheme + "://" + host + p;
    }

    private synchronized Object find(Uri uri) {
        if (!initDone) {
            initDone = true;
            for (IUriAnnotationInit init : ServiceLoader.load(IUriAnnotationInit.class).getAll()) {
                init.init(this);
            }
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        String host = uri.getAuthority() == null ? "" : uri.getAuthority();
        return routes.get(key(scheme, host, uri.getPath()));
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return find(request.getUri()) != null;
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Object target = find(request.getUri());
        if (target instanceof UriHandler) {
            ((UriHandler) target).handle(request, callback);
            return;
        }
        Intent intent = new Intent();
        String className = target instanceof Class ? ((Class<?>) target).getName() : (String) target;
        intent.setClassName(request.getContext(), className);
        intent.setData(request.getUri());
        try {
            callback.onComplete(RouterComponents.startActivity(request, intent));
        } catch (RuntimeException e) {
            callback.onComplete(UriRequest.CODE_ERROR);
        }
    }
}
