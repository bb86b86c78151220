package com.cytavel.overseas.allpay.common.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * 同步绑卡
 */
@ActionValue("alphapay.blue.account.add.bindingaccount")
class BindCardAction : BasePayAction()
