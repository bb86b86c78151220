/*
 * Non-instantiable final class that declares no members beyond its private constructor.
 */
package com.cytavel.overseas.wechatpay;

/**
 * 微信支付工具类
 */
public final class WeChatPayUtils {
    private WeChatPayUtils() {
        // 私有构造函数，防止实例化
    }
}
