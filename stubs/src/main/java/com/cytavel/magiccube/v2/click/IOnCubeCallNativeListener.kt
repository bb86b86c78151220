// Stand-in for the MagicBox (magiccube) renderer of remote DSL pages, which is not in this tree and
// no registry serves; a renderer is not rebuilt.
package com.cytavel.magiccube.v2.click

/** A call from the rendered page to the app: {"method": name, "params": {...}}. */
interface IOnCubeCallNativeListener {
    fun onCubeCallNative(params: Map<String, Any>)
}
