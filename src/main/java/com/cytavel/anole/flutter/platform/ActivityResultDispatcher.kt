package com.cytavel.anole.flutter.platform

import android.app.Application
import android.content.Intent

/**
 * Turns the result a Flutter host gets back from a native page into the map handed to Flutter,
 * through the converter FlutterBoostRegistry holds for the request code. Results arrive only
 * after the Flutter start-up has run init; before that there is nothing to hand them to.
 */
object ActivityResultDispatcher {

    private var application: Application? = null

    fun init(app: Application) {
        application = app
    }

    fun inner_onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Map<String, Any>? {
        application ?: return null
        return FlutterBoostRegistry.convertResult(requestCode, resultCode, data)
    }
}
