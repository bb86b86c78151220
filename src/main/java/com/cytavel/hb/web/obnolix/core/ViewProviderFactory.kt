package com.cytavel.hb.web.obnolix.core

/**
 * Called once for each newly created native view. The listener passed in is the layout.
 */
interface ViewProviderFactory {
    fun createProvider(listener: ViewEventListener): NativeViewProvider
}
