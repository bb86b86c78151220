package app.config

/**
 * Who the user is (AppConfig.anole): the ids the A/B requests and the debug screen show.
 */
class UserInfo {
    var userGuid: String? = null
    var userNewId: String? = null
}
