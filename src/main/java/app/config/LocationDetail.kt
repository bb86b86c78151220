package app.config

/**
 * Where the user is (AppConfig.setup): the codes and coordinates sent with the A/B requests.
 */
class LocationDetail {
    var adCode: String? = null
    var cityCode: String? = null
    var lat: Float = 0f
    var lng: Float = 0f
}
