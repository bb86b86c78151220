/*
 * Adds the route class UriAnnotationInit_37607406993d92b58fd480d2da39919b to ServiceLoader as an
 * IUriAnnotationInit, keyed by its class name, so lookups of IUriAnnotationInit can find its
 * "/abtest" registration.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_8c9555ac4f34b62983bbd23a4f63f6e8 {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b", UriAnnotationInit_37607406993d92b58fd480d2da39919b.class, false);
    }
}
