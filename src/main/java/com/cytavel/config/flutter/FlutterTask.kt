/*
 * Starts Flutter at app launch. It begins Flutter runtime initialization, records success in a
 * grey-config flag, sets up activity-result dispatching and FlutterBoost routing through
 * HBBoostDelegate, and registers a debug-kit entry that opens a Flutter debug page. Any throwable
 * along the way is caught, clears the flag and is reported as a tracking event rather than
 * propagating.
 */
package com.cytavel.config.flutter

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.anole.flutter.platform.ActivityResultDispatcher
import com.cytavel.anole.flutter.platform.FlutterGreyConfig
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.cytavel.doraemonkitnoop.DebugKitEntry
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.event.PointEventBuilder
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.view.FlutterMain

object FlutterTask {
    fun init(app: Application?) {
        // A null application makes the whole init a no-op and leaves the flag untouched.
        app?: return

        try {
            FlutterMain.startInitialization(app)
            FlutterGreyConfig.saveInitializeFlag(app, true)
            ActivityResultDispatcher.init(app)
            FlutterBoost.instance().setup(app, HBBoostDelegate()) {
                Log.d("FRouterPlugin", "flutter engine onStart$it")
            }

            DebugKitEntry.registerFlutterDebug {
                openFlutterDebugPage(it)
            }
        } catch (e: Throwable) {
            // The flag is written true before the later steps, so it is reset here when any of
            // them throws.
            FlutterGreyConfig.saveInitializeFlag(app, false)
            e.printStackTrace()
            val errMap = HashMap<String, String>()
            errMap["stack"] = e.toString()
            HiUbt.getInstance().trackEventObject(PointEventBuilder("FlutterInitError", "Flutter").putAllBusinessInfo(errMap))
        }

    }

    private fun openFlutterDebugPage(context: Context) {
        val intent = Intent(context, AnoleBoostFlutterActivity::class.java)
        // NEW_TASK lets startActivity work when the given context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("url", "/ride/debug")
        context.startActivity(intent)
    }
}
