/*
 * Base lifecycle callback that counts started minus stopped activities to report foreground and
 * background changes, and reports resumes of one tracked activity. Subclasses override the three
 * open hooks and must be registered as the application's activity lifecycle callbacks to receive
 * events.
 */
package com.cytavel.overseas.allpay.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class ForegroundMonitor(
    private var trackedActivity: Activity? = null
) : Application.ActivityLifecycleCallbacks {
    /**
     * Starts at 1, so the first onActivityStarted makes it 2 and fires nothing. onForeground fires
     * only on a start that follows the count falling to 0.
     */
    private var startedCount = 1
    var currentPage = ""

    override fun onActivityResumed(activity: Activity) {
        // The check uses equality. A null trackedActivity means onTrackedResumed never fires.
        if (trackedActivity != null && trackedActivity == activity) {
            onTrackedResumed()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (++startedCount == 1) {
            onForeground(activity.javaClass.name)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount == 0) {
            onBackground()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
    open fun onTrackedResumed() {}

    open fun onForeground(pageName: String?) {}

    open fun onBackground() {}
}
