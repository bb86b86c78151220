/*
 * Runs a Facebook login in a short-lived activity and relays the outcome to a caller-supplied
 * callback. launch stores the callback in a companion field and starts the activity; onCreate
 * registers a LoginManager callback on mCallbackManager and requests public_profile. The SDK's
 * answer comes back through onActivityResult, goes to the callback manager, and each of the three
 * outcomes calls the stored callback and then finishes the activity.
 */
package com.cytavel.three.sign.library.facebook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.util.concurrent.atomic.AtomicBoolean

class FaceBookSignInActivity : FragmentActivity() {
    private val mCallbackManager = CallbackManager.Factory.create()
    private val launched = AtomicBoolean(false)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Let the Facebook SDK handle the login result
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launched.compareAndSet(false, true)) {
            LoginManager.getInstance().registerCallback(mCallbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        // A null callback drops the result, but the activity still finishes.
                        callback?.onSuccess(result)
                        this@FaceBookSignInActivity.finish()
                    }

                    override fun onCancel() {
                        callback?.onCancel()
                        this@FaceBookSignInActivity.finish()
                    }

                    override fun onError(error: FacebookException) {
                        callback?.onError(error)
                        this@FaceBookSignInActivity.finish()
                    }
                })
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is dropped only when finishing, so a recreated instance still reaches the caller.
        if (isFinishing) {
            callback = null
        }
    }

    companion object {
        /**
         * Static so the result reaches a caller holding no reference to the activity; a second
         * launch before the first finishes replaces it, so only the latest caller is notified.
         */
        private var callback:FacebookCallback<LoginResult>? = null

        fun launch(context: Context, callback: FacebookCallback<LoginResult>?) {
            val starter = Intent()
            starter.setClass(context, FaceBookSignInActivity::class.java)
            Companion.callback = callback

            context.startActivity(starter)
        }

    }
}
