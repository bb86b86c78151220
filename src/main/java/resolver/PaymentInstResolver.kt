package resolver

import com.cytavel.overseas.allpay.common.model.OAPChannelCode
import com.cytavel.overseas.allpay.common.model.OAPPaymentInst
import com.cytavel.overseas.allpay.common.model.OAPSignType
import com.cytavel.overseas.allpay.platform.model.TPPlatformType

/**
 * 签约类型（OAPSignType）到支付产品、支付平台、支付渠道的映射
 */
object PaymentInstResolver {

    /**
     * 查询/签约协议用的支付产品编码；未知类型返回 null
     */
    fun getPaymentInst(signType: String?): String? = when (signType) {
        OAPSignType.ADYEN_GOOGLEPAY_SIGN,
        OAPSignType.ADYEN_GOOGLEPAY_PREAUTH,
        OAPSignType.ADYEN_GOOGLEPAY_PAYANDSIGN -> OAPPaymentInst.ADYEN_GOOGLE_PAY
        OAPSignType.STRIPE_GOOGLEPAY_SIGN,
        OAPSignType.STRIPE_GOOGLEPAY_PREAUTH,
        OAPSignType.STRIPE_GOOGLEPAY_PAYANDSIGN -> OAPPaymentInst.STRIPE_GOOGLE_PAY
        OAPSignType.ALIPAY_GOOGLEPAY_PAYANDSIGN -> OAPPaymentInst.ALIPAY_GOOGLE_PAY
        OAPSignType.ALIPAY_TRUEMONEY_PAYANDSIGN -> OAPPaymentInst.ALIPAY_TRUEMONEY
        else -> null
    }

    /**
     * 获取 Google Pay token 的支付平台（PlatformFactory 的 key）；未知类型返回 null
     */
    fun getPlatformKey(signType: String?): String? = when (signType) {
        OAPSignType.ADYEN_GOOGLEPAY_SIGN,
        OAPSignType.ADYEN_GOOGLEPAY_PREAUTH -> TPPlatformType.ADYEN_GOOGLE_PAY
        OAPSignType.STRIPE_GOOGLEPAY_SIGN,
        OAPSignType.STRIPE_GOOGLEPAY_PREAUTH -> TPPlatformType.GOOGLE_PAY
        else -> null
    }

    /**
     * 支付并签约的支付渠道：已签约走直接支付的渠道，未签约走支付并绑定的渠道
     */
    fun getSignLabel(isSigned: Boolean, signType: String): String = when (signType) {
        OAPSignType.ADYEN_GOOGLEPAY_PAYANDSIGN ->
            if (isSigned) OAPChannelCode.ADYEN_GOOGLE_PAY else OAPChannelCode.ADYEN_GOOGLE_PAY_AND_SIGN
        OAPSignType.ALIPAY_GOOGLEPAY_PAYANDSIGN ->
            if (isSigned) OAPChannelCode.ALI_GOOGLE_PAY else OAPChannelCode.ALI_GOOGLE_PAY_AND_SIGN
        OAPSignType.ALIPAY_TRUEMONEY_PAYANDSIGN ->
            if (isSigned) OAPChannelCode.ALI_TRUEMONEY else OAPChannelCode.ALI_TRUEMONEY_PAY_AND_SIGN
        OAPSignType.STRIPE_GOOGLEPAY_PAYANDSIGN ->
            if (isSigned) OAPChannelCode.STRIPE_GOOGLE_PAY else OAPChannelCode.STRIPE_GOOGLEPAY_PAY_AND_SIGN
        else -> signType
    }
}
