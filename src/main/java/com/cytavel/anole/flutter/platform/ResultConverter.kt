/*
 * Turns the Intent an activity returns into a map result; FlutterBoostRegistry picks one per
 * request code.
 */
package com.cytavel.anole.flutter.platform

import android.content.Intent

interface ResultConverter {

    fun convert(intent: Intent?): Map<String, Any>?
}
