package com.cytavel.hb.web.obnolix.core

/**
 * Providers report events here, and the layout forwards them to the page's JavaScript callback.
 */
interface ViewEventListener {
    fun onViewEvent(client: NativeViewProvider, method: String, data: String?)
}
