package com.cytavel.imageloader

import android.content.Context

/**
 * The application context for transforms that need one (BlurTransformation's RenderScript). It is
 * recorded by ImageLoader from the context of each request.
 */
object AppContextProvider {

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getAppContext(): Context = appContext ?: throw IllegalStateException("no image has been requested yet")
}
