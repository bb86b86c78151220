/*
 * Registers WechatPayPlatform with the router under the key WECHAT_PAY, and each getPlatform call
 * returns a newly constructed platform.
 */
package com.cytavel.overseas.wechatpay

import com.sankuai.waimai.router.annotation.RouterService
import provider.PlatformProvider
import pay.config.PaymentPlatform

@RouterService(interfaces = [PlatformProvider::class], key = ["WECHAT_PAY"])
class WechatPayPlatformProvider : PlatformProvider {
    override fun getPlatform(): PaymentPlatform {
        return WechatPayPlatform()
    }
}
