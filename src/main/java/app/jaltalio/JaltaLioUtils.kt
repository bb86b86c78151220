/*
 * Pulls order guids out of a possibly null JaltaLioRequest: one helper takes the first order's
 * guid, another builds a GetPayChannelAction from every usable guid, the scene and the current map
 * area codes.
 */
package app.jaltalio

import com.cytavel.overseas.allpay.jaltalio.entity.JaltaLioRequest
import com.cytavel.overseas.allpay.common.model.api.GetPayChannelAction
import app.core.MapState

fun firstOrderGuid(request: JaltaLioRequest?): String? {
    val orders = request?.orders
    if (orders.isNullOrEmpty()) return null
    return orders[0].guid
}

fun JaltaLioRequest.buildPayChannelAction(): GetPayChannelAction {
    val action = GetPayChannelAction()
    // Null or empty guids are filtered out first, so the !! cannot throw; null orders leave
    // voucherNos null.
    action.voucherNos = orders?.filter { !it.guid.isNullOrEmpty() }?.map { it.guid!! }
    action.scene = scene
    action.adCode = MapState.polygonCover?.adCode
    action.cityCode = MapState.polygonCover?.cityCode
    return action
}

/**
 * Catches every Throwable, errors included, and only prints it.
 */
inline fun invokeSafely(block: () -> Unit) {
    try {
        block.invoke()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
