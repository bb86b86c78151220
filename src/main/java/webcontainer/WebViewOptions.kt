package webcontainer

import android.net.Uri
import android.webkit.WebView

/**
 * What the home page's receivers and the portal ask of the H5 container over the map.
 */
interface WebViewOptions {
    fun getWebView(): WebView?

    fun handleRemotePush(url: String)

    fun openH5Router(uri: Uri)

    fun notifyContainerClose()

    fun showMessageNotice()
}
