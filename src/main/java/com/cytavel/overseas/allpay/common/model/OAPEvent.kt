/*
 * Two event name strings used to signal that bound-card lists should be reloaded.
 */
package com.cytavel.overseas.allpay.common.model

object OAPEvent {
    // 发送更新绑卡列表事件。可通过此事件刷新所有绑卡列表
    const val BIND_CARD_ACTION = "opa_bind_card_action"

    // 发送取消绑卡后，拉取绑卡列表事件。可通过此事件刷新所有绑卡列表
    const val UNBIND_CARD_ACTION = "opa_unbind_card_action"
}
