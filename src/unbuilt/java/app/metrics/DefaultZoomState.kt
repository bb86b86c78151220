package app.metrics

class DefaultZoomState : Dimensions {
    override var scale: Float = 0.0f

    /**
     * Unlike ZoomState, level starts at 2; constructors set only scale.
     */
    override var level: Int = 2

    constructor()

    constructor(
        scale: Float = 0.0f
    ) {
        this.scale = scale
    }
}
