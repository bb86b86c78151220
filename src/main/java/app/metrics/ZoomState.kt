/*
 * Dimensions preset with level 0; scale is 0 unless passed to the constructor, which overrides the
 * init value.
 */
package app.metrics

class ZoomState : Dimensions {
    init { scale = 0.0f }

    init { level = 0 }

    constructor()

    constructor(
        scale: Float = 0.0f
    ) {
        this.scale = scale
    }
}
