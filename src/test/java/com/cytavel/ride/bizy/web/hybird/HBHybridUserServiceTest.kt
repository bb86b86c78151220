package com.cytavel.ride.bizy.web.hybird

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.cytavel.hb.web.TestContainer
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import com.cytavel.three.sign.library.facebook.FaceBookSignInActivity
import com.dalbelio.hybrid.control.HybridControl
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

/** A page's calls on the User service, made through AppFunctions in the in-app browser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBHybridUserServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun facebookThirdPartLoginAnswersThePageWithCancelOrToken() {
        // the system starts the manifest's providers with the app: the Facebook SDK's init provider
        app.contentResolver.acquireContentProviderClient("com.cytavel.anole.FacebookInitProvider")!!.close()
        TestContainer.start(app)
        val activity = Robolectric.buildActivity(HBAnoleCommonWebActivity::class.java,
            Intent(app, HBAnoleCommonWebActivity::class.java).putExtra("hb_web_url_k", TestContainer.baseUrl + "/help")).setup().get()
        val webView = activity.mHBWebFragment!!.getWebView()!!
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        /** The page's thirdPartLogin (Facebook); the SDK's login screen answers [resultCode]/[data]; the page's answer. */
        fun login(callbackId: String, resultCode: Int, data: (LoginClient.Request) -> Intent?): JSONObject {
            control.callNative(JSONObject().put("classMap", "User").put("method", "thirdPartLogin")
                .put("params", JSONObject().put("loginType", 1)).put("callbackId", callbackId).toString())
            shadowOf(Looper.getMainLooper()).idle()
            val screen = Robolectric.buildActivity(FaceBookSignInActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            val login = shadowOf(screen).nextStartedActivityForResult
            assertEquals(FacebookActivity::class.java.name, login.intent.component!!.className)
            assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), login.requestCode)
            val request = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
            shadowOf(screen).receiveResult(login.intent, resultCode, data(request))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(screen.isFinishing)
            val url = shadowOf(webView).lastEvaluatedJavascript
            assertTrue(url, url.contains("\"callbackId\":\"$callbackId\""))
            return JSONObject(url.removePrefix("javascript:callBack(").removeSuffix(")")).getJSONObject("data")
        }

        assertEquals(-2, login("fb1", Activity.RESULT_CANCELED) { null }.getInt("code"))

        val signedIn = login("fb2", Activity.RESULT_OK) { request ->
            val token = AccessToken("fb-token", request.applicationId, "42", listOf("public_profile"), null, null,
                AccessTokenSource.WEB_VIEW, Date(System.currentTimeMillis() + 3_600_000), null, null)
            Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token))
        }
        assertEquals(0, signedIn.getInt("code"))
        assertEquals("fb-token", signedIn.getString("token"))
    }
}
