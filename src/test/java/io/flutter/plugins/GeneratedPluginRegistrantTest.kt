package io.flutter.plugins

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.cytavel.anole.flutter.platform.FlutterBoostRegistry
import com.cytavel.localization.LocalizationManager
import com.cytavel.three.sign.library.facebook.FaceBookSignInActivity
import com.cytavel.three.sign.library.google.GoogleSignInActivity
import com.facebook.FacebookActivity
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.view.FlutterMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The plugins the engine adds at its start answer on their channels while a Flutter page is open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeneratedPluginRegistrantTest {

    private lateinit var app: Application
    private lateinit var page: Activity

    private fun call(channel: String, method: String, arguments: Any? = null) =
        DartCall(FlutterBoost.instance().engine.dartSide, channel, method, arguments)

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        FlutterMain.startInitialization(app)
        FlutterBoostRegistry.setup(app)
        page = Robolectric.buildActivity(AnoleBoostFlutterActivity::class.java,
            Intent(app, AnoleBoostFlutterActivity::class.java).putExtra("url", "/ride/home")).setup().get()
    }

    @Test
    fun permissionPluginRequestsThePermission() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(mapOf("granted" to true, "grantedPermissions" to listOf(Manifest.permission.CAMERA), "deniedPermissions" to null),
            call("hb_platform_permission_plugin", "requestCameraPermission").answer)
        assertEquals("notImplemented", call("hb_platform_permission_plugin", "requestAll").answer)
    }

    @Test
    fun signInPluginAnswersWithTheGoogleAccountOrCancelled() {
        fun signIn(resultCode: Int, result: Intent?): Any? {
            val call = call("hb_three_sign_account_plugin", "googleSignIn")
            val screen = Robolectric.buildActivity(GoogleSignInActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, resultCode, result)
            return call.answer
        }
        val account = GoogleSignInAccount("42", "rider@example.com", "Rider", "R", "Ider", "id-token", null, null, false)
        val signedIn = signIn(Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account)) as Map<*, *>
        assertEquals(listOf(0, "id-token", null), listOf(signedIn["code"], signedIn["token"], signedIn["errorMsg"]))
        assertEquals(true, (signedIn["extra"] as String).contains("\"email\":\"rider@example.com\""))
        assertEquals(mapOf("code" to -2, "token" to null, "errorMsg" to null, "extra" to null), signIn(Activity.RESULT_CANCELED, null))
    }

    @Test
    fun signInPluginAnswersTheFacebookLoginCancelledOrFailed() {
        // the system starts the manifest's providers with the app: the Facebook SDK's init provider
        app.contentResolver.acquireContentProviderClient("com.cytavel.anole.FacebookInitProvider")!!.close()
        fun signIn(resultCode: Int, data: (LoginClient.Request) -> Intent?): Any? {
            val call = call("hb_three_sign_account_plugin", "faceBookSignIn")
            val screen = Robolectric.buildActivity(FaceBookSignInActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
            val login = shadowOf(screen).nextStartedActivityForResult
            assertEquals(FacebookActivity::class.java.name, login.intent.component!!.className)
            assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), login.requestCode)
            val request = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
            shadowOf(screen).receiveResult(login.intent, resultCode, data(request))
            return call.answer
        }
        assertEquals(mapOf("code" to -2, "token" to null, "errorMsg" to null, "extra" to null), signIn(Activity.RESULT_CANCELED) { null })
        val failed = signIn(Activity.RESULT_OK) { request ->
            Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createErrorResult(request, "login failed", null))
        } as Map<*, *>
        assertEquals(listOf(-1, null), listOf(failed["code"], failed["token"]))
        assertEquals(true, (failed["errorMsg"] as String).contains("login failed"))
    }

    @Test
    fun localizedPluginAnswersWithTheAppLocale() {
        val before = LocalizationManager.getAppLocale()
        LocalizationManager.setLocaleFromTag("fr-CA")
        try {
            assertEquals(listOf("fr-CA", "fr", "CA"), listOf("getLocale", "getLanguage", "getCountry").map { call("hb_localized", it).answer })
            assertNull(call("hb_localized", "getPlatformLanguageInfos").answer)
        } finally {
            LocalizationManager.setLocale(before)
        }
    }
}
