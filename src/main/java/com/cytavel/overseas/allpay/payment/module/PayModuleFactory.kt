package com.cytavel.overseas.allpay.payment.module

/**
 * 支付方式模块工厂
 */
object PayModuleFactory {

    /**
     * 根据支付方式代码创建对应的支付模块
     *
     * @param channelCode 支付方式代码
     * @return 对应方式的支付模块，无法识别时返回 null
     */
    fun createModule(channelCode: String): BasePayModule? {
        // Unlisted codes return null, so callers must handle a missing module. B1601 is the only
        // capture code and matches the check in buildCaptureParams.
        return when (channelCode) {
            // 状态流方式（等待支付结果）
            "B1501",
            "B1502",
            "B1801",
            "B1803",
            "B1811",
            "B2603",
            "B2605",
            "B2803",
            -> StatusPayModule()

            // SDK 方式（调起 SDK 后上报）
            "B2401",
            "B2402",
            "B2612",
            -> SdkPayModule()

            // Capture 方式（唤起后确认扣款）
            "B1601",
            -> CapturePayModule()
            else -> null
        }
    }
}
