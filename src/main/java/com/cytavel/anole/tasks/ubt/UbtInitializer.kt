package com.cytavel.anole.tasks.ubt

import android.app.Application
import android.content.Context
import com.cytavel.anole.tasks.configcenter.ConfigCenterTask
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.UbtBaseConfig
import app.init.Initializer

object UbtInitializer : Initializer {
    class MetricsConfig(private val application: Application) : UbtBaseConfig() {
        override fun getAppKey(): String {
            return "https://apmgw.example/metrics"
        }

        override fun getContext(): Context {
            return application
        }
    }

    /**
     * The appKey argument is the env tag, which picks the config centre's gateway; the config
     * centre comes first because HiUbt reads its flow limits. MetricsConfig supplies both the key
     * string and the application context to HiUbt.
     */
    override fun init(context: Application, appKey: String?) {
        ConfigCenterTask.init(context, appKey)
        HiUbt.init(MetricsConfig(context))
    }
}
