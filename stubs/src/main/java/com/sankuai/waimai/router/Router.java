// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router;

import android.util.Log;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.common.DefaultRootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

public class Router {
    private static DefaultRootUriHandler rootHandler;

    public static void init(@NonNull DefaultRootUriHandler handler) {
        rootHandler = handler;
    }

    public static DefaultRootUriHandler getRootHandler() {
        return rootHandler;
    }

    /** Before init there is no route table: the request ends with 404. */
    public static void startUri(UriRequest request) {
        if (rootHandler == null) {
            Log.e("WMRouter", "Router.init was not called: " + request);
            if (request.getOnCompleteListener() != null) {
                request.getOnCompleteListener().onError(request, UriRequest.CODE_NOT_FOUND);
            }
            return;
        }
        rootHandler.startUri(request);
    }

    /** The implementation registered under key, or null. */
    public static <I> I getService(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).get(key);
    }

    public static <I> List<I> getAllServices(Class<I> clazz) {
        return ServiceLoader.load(clazz).getAll();
    }
}
