package app.metrics

class ZoomState : Dimensions {
    override var scale: Float = 0.0f

    /**
     * Level starts at 0; neither constructor sets it, only scale.
     */
    override var level: Int = 0

    constructor()

    constructor(
        scale: Float = 0.0f
    ) {
        this.scale = scale
    }
}
