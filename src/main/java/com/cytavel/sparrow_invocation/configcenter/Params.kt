/*
 * Keys that SparrowConfigCenterInvocation reads from a ServiceEntity's params map.
 */
package com.cytavel.sparrow_invocation.configcenter

interface Params {
    companion object {
        const val key = "key"
        const val moduleCode = "moduleCode"
    }
}
