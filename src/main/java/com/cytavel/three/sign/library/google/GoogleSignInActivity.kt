/*
 * Runs Google sign-in in a short-lived activity and reports either the account or an error code to
 * the callback stored by start. start passes the client ID as an extra; onCreate starts the
 * sign-in intent on first creation only, and onActivityResult turns the returned task into a
 * callback call, clears the callback and finishes.
 */
package com.cytavel.three.sign.library.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class GoogleSignInActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val clientId = intent?.getStringExtra(EXTRA_GOOGLE_CLIENT_ID)
        // Without a client ID the callback is cleared without ever being invoked, so the caller
        // gets no result.
        if (clientId == null) {
            resultCallback = null
            finish()
            return
        }
        // A recreated instance skips this because the pending sign-in result is still delivered to
        // it.
        if (savedInstanceState == null) signIn(clientId)
    }

    private fun signIn(clientId: String) {
        // The ID token is requested for the client ID passed to start, along with the email.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(clientId)
            .build()
        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        startActivityForResult(mGoogleSignInClient.signInIntent, REQUEST_SIGN_IN)
    }


    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when the task failed: success reports code 0 with the
            // account, failure reports the status code with null.
            resultCallback?.invoke(0, completedTask.getResult(ApiException::class.java))
        } catch (e: ApiException) {
            resultCallback?.invoke(e.statusCode, null)
        }
    }

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Forwards the new intent to the analytics SDK's push tracking.
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
            resultCallback = null
            finish()
        } else {
            // Any other request code finishes without calling the callback.
            resultCallback = null
            finish()
        }
    }

    companion object {
        private const val EXTRA_GOOGLE_CLIENT_ID = "key_google_client_id_1897"
        private const val REQUEST_SIGN_IN = 1001
        /**
         * Static, so each start replaces any earlier callback; every branch that finishes clears
         * it.
         */
        private var resultCallback: ((Int, GoogleSignInAccount?) -> Unit)? = null

        fun start(
            context: Context,
            googleClientId: String,
            resultCallback: ((Int, GoogleSignInAccount?) -> Unit)?
        ) {
            val starter = Intent()
            starter.putExtra(EXTRA_GOOGLE_CLIENT_ID, googleClientId)
            starter.setClass(context, GoogleSignInActivity::class.java)
            Companion.resultCallback = resultCallback
            context.startActivity(starter)
        }
    }
}
