/*
 * Adds one ServiceLoader entry: ImageCacheExtraLoader is listed as an implementation of
 * WebResourceInterceptor, keyed by its own fully qualified class name, flag false.
 */
package com.sankuai.waimai.router.generated.service;

import com.hb.ride.imagecache.service.ImageCacheExtraLoader;
import com.cytavel.hb.web.plugin.WebResourceInterceptor;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_38bee68f49273d5cc5581d427fa45ddd {
    public static void init() {
        ServiceLoader.put(WebResourceInterceptor.class, "com.hb.ride.imagecache.service.ImageCacheExtraLoader", ImageCacheExtraLoader.class, false);
    }
}
