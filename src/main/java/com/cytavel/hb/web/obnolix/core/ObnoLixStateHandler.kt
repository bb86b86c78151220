package com.cytavel.hb.web.obnolix.core

/**
 * desc   : 原生组件状态（请求、创建、释放、失败）的监听。
 */
fun interface ObnoLixStateHandler {
    fun handleState(state: ObnoLixState, model: EventModel)
}
