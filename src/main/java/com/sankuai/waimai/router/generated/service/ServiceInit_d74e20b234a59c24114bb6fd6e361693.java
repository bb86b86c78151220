/*
 * Adds HbWebContainerManagerImpl to ServiceLoader as HbWebSdkApi under the key "oho", the only
 * entry here passing true as the last argument.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.hb.web.HbWebContainerManagerImpl;
import com.cytavel.hb.web.HbWebSdkApi;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_d74e20b234a59c24114bb6fd6e361693 {
    public static void init() {
        ServiceLoader.put(HbWebSdkApi.class, "oho", HbWebContainerManagerImpl.class, true);
    }
}
