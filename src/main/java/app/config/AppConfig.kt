/*
 * Mutable app settings: base URL, a flavor defaulting to pro, and two optional nested objects.
 */
package app.config

class AppConfig {
    var baseUrl = ""
    var flavor = "pro"
    var setup: LocationDetail? = null
    var anole: UserInfo? = null
}
