// Stand-in for the MagicBox (magiccube) renderer of remote DSL pages, which is not in this tree and
// no registry serves; a renderer is not rebuilt.
// The layout keeps the page it was asked to load (url, params, info) and draws nothing; what the
// page would call in the app is handed in with callNative(..) (e.g. by a test).
package com.cytavel.magiccube.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.magiccube.v2.configs.MagicInfo

class MagicBoxLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var url: String? = null
        private set
    var params: Map<String, Any> = emptyMap()
        private set
    private var info: MagicInfo? = null

    /** Loads the DSL page at url; onLoaded gets whether it rendered (never, here). */
    fun loadByUrl(url: String, params: Map<String, Any>, info: MagicInfo, onLoaded: (Boolean) -> Unit) {
        this.url = url
        this.params = params
        this.info = info
        onLoaded(false)
    }

    /** A call from the loaded page to the app. */
    fun callNative(params: Map<String, Any>) {
        info?.onCubeCallNativeListener?.onCubeCallNative(params)
    }
}
