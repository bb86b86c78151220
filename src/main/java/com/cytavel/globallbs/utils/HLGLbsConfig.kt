/*
 * Holds the environment tag, which defaults to "pro", and can replace it with the host app's tag
 * read by reflection. initEnvConfig must run before getEnvTag for the host value to be returned.
 * Any exception during the lookup is caught and printed, and the previous tag is kept.
 */
package com.cytavel.globallbs.utils

object HLGLbsConfig {
    private const val COMPONENT_PATH = "com.cytavel.bos.application.BosAppComponent"
    private const val ENVIRONMENT_PATH = "com.cytavel.android.bos.publicbundle.environment.DefaultAppEnvironment"
    private var _envTag: String = "pro"
    fun getEnvTag(): String {
        return _envTag
    }

    fun initEnvConfig() {
        try {
            val componentClazz = Class.forName(COMPONENT_PATH)
            val environmentClazz = Class.forName(ENVIRONMENT_PATH)
            val instanceMethod = componentClazz.getDeclaredMethod("getInstance")
            instanceMethod.isAccessible = true
            val component = instanceMethod.invoke(null)
            val environmentField = componentClazz.getDeclaredField("appEnvironment")
            environmentField.isAccessible = true
            val environment = environmentField.get(component)
            // Reads envTag as a field declared on the direct superclass of the environment class,
            // so the field must be declared there and not on a higher ancestor.
            val envTagField = environmentClazz.superclass?.getDeclaredField("envTag")
            envTagField?.isAccessible = true
            val envTag = envTagField?.get(environment)
            if (null != envTag) {
                _envTag = envTag as String
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
