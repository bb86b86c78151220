/*
 * Holds the settings for a spotlight view: an optional animation URL, resource style and colors,
 * plus ratio, padding and scale starting at the companion defaults.
 */
package com.cytavel.ui.spotlight

class SpotLightViewConfig {

    companion object {
        const val defaultRatio = 1.675f
        const val defaultPadding = 0.89f
        const val defaultScale = 1.0f
    }

    var animationUrl: String? = null

    var resourceStyle: ResourceStyle? = null

    var ratio = defaultRatio

    var padding = defaultPadding

    var scale = defaultScale

    var colors: IntArray? = null

    enum class ResourceStyle(val value: Int) {
        ImageResource(0),
        LottieResource(1)
    }
}
