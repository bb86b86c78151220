/*
 * Adds the route class UriAnnotationInit_6f8aefa4d6b478178fb6c4ac5ad24fe3 to ServiceLoader as an
 * IUriAnnotationInit, keyed by its class name, so lookups of IUriAnnotationInit can find its
 * "/pay_method_manage" registration.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_6f8aefa4d6b478178fb6c4ac5ad24fe3;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_409c835a441284178c0ae4a5d74ff980 {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_6f8aefa4d6b478178fb6c4ac5ad24fe3", UriAnnotationInit_6f8aefa4d6b478178fb6c4ac5ad24fe3.class, false);
    }
}
