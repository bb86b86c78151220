/*
 * Callers init with a context and config, then look up services by class.
 */
package com.cytavel.android.service

import android.content.Context

interface ServiceLocator {
    fun init(context: Context, config: ServiceConfig)
    fun <T> getService(serviceClass: Class<T>): T
}
