package com.cytavel.imageloader.constant

/**
 * Settings of an image request.
 */
object Config {

    /** How the image is fitted into its view; ImageRequest.build turns it into Glide transforms. */
    enum class SCALE {
        FIT_CENTER,
        CENTER_CROP,
        CIRCLE_CORP,
        SQUARE_CROP
    }
}
