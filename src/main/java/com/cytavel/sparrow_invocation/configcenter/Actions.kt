/*
 * Action names that SparrowConfigCenterInvocation matches to choose a single-key or a whole-module
 * lookup.
 */
package com.cytavel.sparrow_invocation.configcenter

interface Actions {
    companion object {
        const val keyValues = "valuesForKey"
        const val allKeyValues = "allKeyValues"
    }
}
