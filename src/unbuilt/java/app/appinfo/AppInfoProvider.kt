/*
 * Supplies an AppInfo pairing a random SDK app id with the app version code, persisted through an
 * AppInfoStore that defaults to SharedPreferences. Construction launches a coroutine on the work
 * dispatcher that regenerates the id when nothing is stored or the stored version differs from the
 * current one. fetch returns the stored value or creates one, and creation is synchronized and
 * cached so one provider hands out a single id.
 */
package app.appinfo

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.annotation.VisibleForTesting
import app.appinfo.AppInfoContract.AppInfo
import app.appinfo.AppInfoContract.AsyncValueSource
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.c1_2
import kotlinx.coroutines.i_2
import kotlinx.coroutines.q0_2

class AppInfoProvider @VisibleForTesting internal constructor(
    private val store: AppInfoStore,
    private val appVersion: Int,
    workDispatcher: CoroutineDispatcher
) : AsyncValueSource {

    @Throws(PackageManager.NameNotFoundException::class)
    constructor(context: Context) : this(
        context,
        runCatching {
            // Any failure while reading the version code is caught, and NO_VERSION_CODE is used
            // instead.
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        }.getOrDefault(NO_VERSION_CODE),
        c1_2.c()
    )

    constructor(
        context: Context,
        version: Int,
        workDispatcher: CoroutineDispatcher
    ) : this(AppInfoStore.PrefsAppInfoStore(context, version), version, workDispatcher)

    internal interface AppInfoStore {
        suspend fun loadAppInfo(): AppInfo?
        fun saveAppInfo(appInfo: AppInfo)

        class PrefsAppInfoStore(
            context: Context,
            private val appVersion: Int
        ) : AppInfoStore {

            private val preferences: SharedPreferences by lazy {
                context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
            }

            override fun saveAppInfo(appInfo: AppInfo) {
                // The version written is this store's own appVersion, not appInfo.version; apply
                // commits asynchronously.
                preferences
                    .edit()
                    .putInt(KEY_APP_VERSION, appVersion)
                    .putString(KEY_SDK_APP_ID, appInfo.sdkAppId)
                    .apply()
            }

            override suspend fun loadAppInfo(): AppInfo? {
                // A missing version reads as 0, but only a missing id makes the result null.
                val versionCode = preferences.getInt(KEY_APP_VERSION, 0)
                return preferences
                    .getString(KEY_SDK_APP_ID, null)
                    ?.let { sdkAppId ->
                        AppInfo(
                            sdkAppId,
                            versionCode
                        )
                    }
            }

            companion object {

                private const val TABLE_NAME = "app_info"
                private const val KEY_APP_VERSION = "app_version"
                private const val KEY_SDK_APP_ID = "sdk_app_id"
            }
        }
    }

    private var createdAppInfo: AppInfo? = null

    init {
        // Regenerate the SDK App ID in the background when it is missing or the app version changed.
        i_2.e(q0_2.a(workDispatcher)) {
            val appInfo = store.loadAppInfo()
            // For example, a stored version of 3 with appVersion 4 replaces the stored id with a
            // fresh UUID.
            if (appInfo == null || appVersion != appInfo.version) {
                createSdkAppId()
            }
        }
    }

    override suspend fun fetch(): AppInfo {
        // No version check happens here, so before the init coroutine runs this can return the
        // older stored info.
        return store.loadAppInfo() ?: createSdkAppId()
    }

    private fun createSdkAppId(): AppInfo = synchronized(this) {
        // The first created value is reused for the provider's lifetime, so the init path and
        // fetch never save two different ids.
        createdAppInfo ?: AppInfo(
            sdkAppId = UUID.randomUUID().toString(),
            version = appVersion
        ).also {
            createdAppInfo = it
            store.saveAppInfo(it)
        }
    }

    companion object {
        private const val NO_VERSION_CODE = -1
    }
}
