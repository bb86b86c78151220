/*
 * Dimensions preset with level 2; scale is 0 unless passed to the constructor, whose body runs
 * after the init blocks.
 */
package app.metrics

class DefaultZoomState : Dimensions {
    init { scale = 0.0f }

    init { level = 2 }

    constructor()

    constructor(
        scale: Float = 0.0f
    ) {
        this.scale = scale
    }
}
