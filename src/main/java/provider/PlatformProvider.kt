package provider

import pay.config.PaymentPlatform

/**
 * 通过路由按平台编码提供的支付平台（如 WECHAT_PAY）
 */
interface PlatformProvider {
    fun getPlatform(): PaymentPlatform
}
