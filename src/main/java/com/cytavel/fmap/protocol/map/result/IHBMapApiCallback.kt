/*
 * Callback interface delivering one result of any type, null allowed.
 */
package com.cytavel.fmap.protocol.map.result

interface IHBMapApiCallback {
    fun onResult(result: Any?)
}
