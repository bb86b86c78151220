/*
 * Loads feature rules from the fetched app settings on the SDK executor and, on each activity
 * resume, passes the activity to HybridClientConfig once rules are available. initialize must run
 * first: initialized becomes true only after the background load runs, and only when the
 * automatic-analytics check is false. onActivityResumed does nothing before that point or while
 * the rule registry is empty. Each entry point is guarded by CrashShieldHandler.
 */
package sdk.activation

import android.app.Activity
import androidx.annotation.RestrictTo
import androidx.annotation.UiThread
import com.facebook.FacebookSdk
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AppActivationManager {
    private val logTag = AppActivationManager::class.java.canonicalName
    /**
     * Volatile because it is written on the executor thread and read on the UI thread in
     * onActivityResumed.
     */
    @Volatile
    private var initialized = false

    /**
     * Loads the rules on the SDK executor.
     */
    @JvmStatic
    fun initialize() {
        if (CrashShieldHandler.isObjectCrashing(AppActivationManager::class.java)) {
            return
        }

        try {
            try {
                // A failure to schedule the work is logged and not rethrown, so rules are never
                // loaded and initialized stays false.
                FacebookSdk.getExecutor().execute { initializeInBackground() }
            } catch (ex: Exception) {
                Utility.logd(logTag, ex)
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AppActivationManager::class.java)
        }
    }

    private fun initializeInBackground() {
        if (CrashShieldHandler.isObjectCrashing(AppActivationManager::class.java)) {
            return
        }

        try {
            val context = FacebookSdk.getApplicationContext()

            val isInAutomaticAnalyticsMode = com.facebook.internal.c_2.f.j(context)

            // Rules are loaded only when this check returns false; otherwise initialized stays
            // false and resumes are never tracked.
            if (!isInAutomaticAnalyticsMode) {
                fetchAndStoreRules()
                // Set even when fetchAndStoreRules returned early without rules, which is why
                // onActivityResumed also checks that the registry is non-empty.
                initialized = true
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AppActivationManager::class.java)
        }
    }

    @JvmStatic
    @UiThread
    fun onActivityResumed(activity: Activity) {
        if (CrashShieldHandler.isObjectCrashing(AppActivationManager::class.java)) {
            return
        }

        try {
            try {
                // Copies the whole rule set on every resume just to test it for emptiness.
                if (initialized && !FeatureRule.RuleRegistry.copyRules().isEmpty()) {
                    HybridClientConfig.trackActivity(activity)
                }
            } catch (ignored: Exception) {
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AppActivationManager::class.java)
        }
    }

    private fun fetchAndStoreRules() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }

        try {
            val appId = FacebookSdk.getApplicationId()
            // With no settings available, the method returns before loadRules, so the registry
            // keeps whatever rules it already held.
            val settings = FetchedAppSettingsManager.queryAppSettings(appId, false) ?: return
            val rules = settings.k() ?: return
            FeatureRule.RuleRegistry.loadRules(rules)
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this)
        }
    }
}
