// Stand-in for the MagicBox (magiccube) renderer of remote DSL pages, which is not in this tree and
// no registry serves; a renderer is not rebuilt.
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener

/** Which page (scene, sub-scene) is rendered and who receives its calls to the app. */
class MagicInfo private constructor(
    val scene: String?,
    val subScene: String?,
    val onCubeCallNativeListener: IOnCubeCallNativeListener?,
) {
    class Builder {
        private var scene: String? = null
        private var subScene: String? = null
        private var listener: IOnCubeCallNativeListener? = null

        fun bindScene(scene: String) = apply { this.scene = scene }

        fun bindSubScene(subScene: String) = apply { this.subScene = subScene }

        fun bindOnCubeCallNativeListener(listener: IOnCubeCallNativeListener) = apply { this.listener = listener }

        fun build() = MagicInfo(scene, subScene, listener)
    }
}
