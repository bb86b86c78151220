/*
 * Initializes Firebase and crash handling, then enables notification clicks that open the clicked
 * URL in the common web activity.
 */
package com.cytavel.anole.tasks.google.apis

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.crash.CrashHandler
import app.init.Initializer
import com.cytavel.anole.AppEnv
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import push.notification.NotificationClickHandler

object GoogleFirebaseManager: Initializer {

    override fun init(context: Application, args: String?) {
        // FirebaseApp is initialized before the Crashlytics instance is fetched, and crash
        // collection is enabled only when the env is "pro".
        FirebaseApp.initializeApp(context)
        // 异常上报
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled("pro" == AppEnv.appEnv);

        CrashHandler.getInstance().init(context)
        // 谷歌开启点击能力
        NotificationClickHandler.run {
            clickEnabled = true
            // Clicks without a URL are ignored, and the listener's own context parameter shadows
            // the init argument.
            listener = { context, url, allData ->
                if(url!= null) HBAnoleCommonWebActivity.openUrl(context, url)
            }
        }
    }
}
