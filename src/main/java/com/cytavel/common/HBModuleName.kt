/*
 * Holds module key strings, plus two mutable selections that default to the splash and ride-web
 * keys.
 */
package com.cytavel.common

object HBModuleName {
    val HB_ANOLE_SETUP = "hb_anole_setup_module"
    val HB_ANOLE_CONFIG = "hb_anole_config_module"
    val HB_ANOLE_SPLASH = "hb_anole_splash_module"
    val HB_ANOLE_RIDE_WEB = "hb_anole_ride_web_module"

    var splashModuleType = HB_ANOLE_SPLASH
    var mainModuleType = HB_ANOLE_RIDE_WEB
}
