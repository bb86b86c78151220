package com.cytavel.anole

/**
 * Environment tag. Stays empty until the main process runs CytaVelApp.onCreate.
 */
object AppEnv {
    var appEnv: String = ""
}
