/*
 * Initializer that attaches DebugKitFacade to the Application and then starts it; resolveEnvTag
 * passes a tag through DebugKitFacade.transformString.
 */
package app.sdk.init

import android.app.Application
import app.init.Initializer
import debug.kit.DebugKitFacade

/**
 * 环境初始化器。
 */
object EnvInitializer : Initializer {

    override fun init(context: Application, envTag: String?) {
        DebugKitFacade.attach(context)
        DebugKitFacade.start()
    }

    fun resolveEnvTag(envTag: String): String {
        return DebugKitFacade.transformString(envTag)
    }
}
