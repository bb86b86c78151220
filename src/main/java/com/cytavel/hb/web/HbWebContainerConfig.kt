/*
 * Web container settings: the WebView factory and a debug logging flag.
 */
package com.cytavel.hb.web

data class HbWebContainerConfig(
    var wvFactory: WebViewFactory,
    var debug: Boolean = false,
)
