/*
 * Adds WechatPayPlatformProvider to ServiceLoader as a PlatformProvider, keyed by the short name
 * "WECHAT_PAY" rather than its class name.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.overseas.wechatpay.WechatPayPlatformProvider;
import com.sankuai.waimai.router.service.ServiceLoader;

import provider.PlatformProvider;

public class ServiceInit_8aaf4831db1d40a2f0719daa49f06c3 {
    public static void init() {
        ServiceLoader.put(PlatformProvider.class, "WECHAT_PAY", WechatPayPlatformProvider.class, false);
    }
}
