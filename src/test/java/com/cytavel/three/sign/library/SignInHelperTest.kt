package com.cytavel.three.sign.library

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cytavel.three.sign.library.facebook.FaceBookSignInActivity
import com.cytavel.three.sign.library.google.GoogleSignInActivity
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignInHelperTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Starts the Google sign-in screen the way SignInHelper does and answers it with [result]. */
    private fun googleSignIn(resultCode: Int, result: Intent?): Pair<Int?, GoogleSignInAccount?> {
        var outcome: Pair<Int?, GoogleSignInAccount?> = null to null
        SignInHelper.signIn(activity) { code, account -> outcome = code to account }
        val started = shadowOf(activity).nextStartedActivity
        val screen = Robolectric.buildActivity(GoogleSignInActivity::class.java, started).setup().get()
        val signInIntent = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(signInIntent.intent, resultCode, result)
        assertTrue(screen.isFinishing)
        return outcome
    }

    @Test
    fun googleSignInReturnsTheAccountOrTheCancelledStatus() {
        val account = GoogleSignInAccount("42", "rider@example.com", "Rider", "R", "Ider", "id-token", null, null, false)
        val (code, signedIn) = googleSignIn(Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        assertEquals(0, code)
        assertEquals("rider@example.com", signedIn!!.email)

        val (cancelled, none) = googleSignIn(Activity.RESULT_CANCELED, null)
        assertEquals(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, cancelled)
        assertNull(none)
    }

    @Test
    fun facebookSignInReportsACancelledLogin() {
        // the system starts the manifest's providers with the app: the Facebook SDK's init provider
        activity.contentResolver.acquireContentProviderClient("com.cytavel.anole.FacebookInitProvider")!!.close()
        var outcome = ""
        SignInHelper.signInWithFacebook(activity, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) { outcome = "success" }
            override fun onCancel() { outcome = "cancel" }
            override fun onError(error: FacebookException) { outcome = "error" }
        })

        val started = shadowOf(activity).nextStartedActivity
        val controller = Robolectric.buildActivity(FaceBookSignInActivity::class.java, started).setup()
        val login = shadowOf(controller.get()).nextStartedActivityForResult
        // a screen recreated while the login runs still hands its result to the caller
        val screen = controller.recreate().get()
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_CANCELED, null)

        assertEquals("cancel", outcome)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun recreatedGoogleSignInScreenStartsNoSecondFlow() {
        SignInHelper.signIn(activity) { _, _ -> }
        val google = Robolectric.buildActivity(GoogleSignInActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        shadowOf(google.get()).clearNextStartedActivities()
        google.recreate()
        assertNull(shadowOf(google.get()).nextStartedActivityForResult)
    }
}
