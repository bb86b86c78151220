/*
 * Dispatches config-center calls: it casts the service to SparrowConfigCenterService, reads
 * moduleCode and key from the request params and reports the lookup result through the entity's
 * callback.
 */
package com.cytavel.sparrow_invocation.configcenter

import com.cytavel.sparrow_annotation.SparrowInvocationService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import sparrow.ServiceInvocation

@SparrowInvocationService(value = "config")
class SparrowConfigCenterInvocation: ServiceInvocation {
    override fun invoke(service: Any?, action: String?, param: ServiceEntity?) {
        // A null or differently typed service makes this cast throw.
        val configService = service as SparrowConfigCenterService
        if (Actions.keyValues == action) {
            val params = param!!.params
            val key = params[Params.key]
            val moduleCode = params[Params.moduleCode]
            // If either value is missing or not a String, the caller gets onSuccess(null) rather
            // than an error.
            if (key !is String || moduleCode !is String || key == null || moduleCode == null) {
                param.callback.onSuccess(null)
            } else {
                val keyValues = configService.getString(moduleCode, key)
                param.callback.onSuccess(keyValues)
            }
        } else if (Actions.allKeyValues == action) {
            val moduleCode =  param!!.params[Params.moduleCode]
            if (moduleCode !is String || moduleCode == null) {
                param.callback.onSuccess(null)
            } else {
                val map = configService.allKeyValues(moduleCode)
                param.callback.onSuccess(map)
            }
        }
    }
}
