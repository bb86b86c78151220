/*
 * Builds and starts route requests for the router library and looks up implementations registered
 * with its ServiceLoader. Registered routes are short paths joined to the scheme and authority
 * from RouterInitializer's config, while URL routes parse a full URI string. Both become
 * HBUriRequest objects, which start() hands to the router. navigateBlocking makes the same kind of
 * request wait for its outcome on the calling thread.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

import deeplink.BlockingRouteListener;
import com.cytavel.router.register.RouterConfig;
import com.cytavel.router.register.RouterInitializer;

/**
 * 路由管理
 */
public class HBRouter {
    /**
     * Without a config the scheme and authority stay empty strings, and only the given path is set
     * on the URI.
     */
    private static Uri buildRegisteredUri(@NonNull String url) {
        RouterConfig config = RouterInitializer.INSTANCE.getConfig().getConfig();
        String scheme = "";
        String authority = "";
        if (config != null) {
            scheme = config.getScheme();
            authority = config.getAuthority();
        }
        return new Uri.Builder().scheme(scheme).authority(authority).path(url).build();
    }

    /**
     * The listener both replaces the activity start and receives completion, and get() holds the
     * calling thread until the route reports its result.
     */
    public static boolean navigateBlocking(@NonNull Context context, @NonNull String url) throws InterruptedException {
        BlockingRouteListener listener = new BlockingRouteListener();
        HBRouter.buildRegisteredRequest(context, url).overrideStartActivity(listener).onComplete(listener).start();
        return listener.get();
    }

    /**
     * Returns the first implementation the loader lists, or null when none is registered; with
     * several, the loader's ordering decides which is first.
     */
    @Nullable
    public static <I> I getService(@NonNull Class<I> service) {
        List<I> serviceList = ServiceLoader.load(service).getAll();
        int size = serviceList.size();
        if (serviceList.isEmpty()) {
            return null;
        }
        return serviceList.get(0);
    }

    /**
     * Any exception from loading or creating the named implementation is printed and turned into a
     * null return.
     */
    public static <I> I getNamedService(@NonNull Class<I> service, @NonNull String name) {
        try {
            return ServiceLoader.load(service).get(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Trims surrounding whitespace before parsing; an empty string reaches Uri.parse unchanged.
     */
    private static Uri parseUri(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
        }
        Uri uri = Uri.parse(url);
        SchemeRouter.INSTANCE.isExtraScheme(uri.getScheme());
        return uri;
    }

    public static HBUriRequest buildRegisteredRequest(@NonNull Context context, @NonNull String url) {
        return new HBUriRequest(context, buildRegisteredUri(url));
    }

    public static HBUriRequest buildUrlRequest(@NonNull Context context, @NonNull String url) {
        return new HBUriRequest(context, parseUri(url));
    }

    public static <I> List<I> getServices(@NonNull Class<I> service) {
        return ServiceLoader.load(service).getAll();
    }

    public static void navigateRegistered(@NonNull Context context, @NonNull String url) {
        buildRegisteredRequest(context, url).start();
    }

    public static void navigateUrl(@NonNull Context context, @NonNull String url) {
        buildUrlRequest(context, url).start();
    }

    /**
     * The singleton flag is passed through to the loader together with the name and implementation
     * class.
     */
    public static void registerService(Class service, @NonNull String name, @NonNull Class impl, boolean singleton) {
        ServiceLoader.put(service, name, impl, singleton);
    }

}
