package com.cytavel.overseas.allpay.card.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.overseas.allpay.common.model.api.BasePayAction

/**
 * 获取支付方式管理页（已绑卡片）的展示信息
 */
@ActionValue("com.alphapay.blue.getCardInfo")
class GetCardInfoAction : BasePayAction()
