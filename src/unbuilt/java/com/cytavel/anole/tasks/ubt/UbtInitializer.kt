package com.cytavel.anole.tasks.ubt

import android.app.Application
import android.content.Context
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
     * The appKey argument is ignored; MetricsConfig supplies both the key string and the
     * application context to HiUbt.
     */
    override fun init(context: Application, appKey: String?) {
        HiUbt.init(MetricsConfig(context))
    }
}
