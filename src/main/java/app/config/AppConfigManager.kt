package app.config

/**
 * Holds the AppConfig handed to CytaVelAbTest.init; null until then.
 */
object AppConfigManager {
    @Volatile
    private var config: AppConfig? = null

    @JvmStatic
    fun setConfig(config: AppConfig?) {
        this.config = config
    }

    @JvmStatic
    fun getConfig(): AppConfig? = config

    @JvmStatic
    fun getAppConfig(): AppConfig? = config
}
