/*
 * Wraps Google and Facebook sign-in behind one singleton. For Google, the client ID is read from
 * the manifest meta-data on first use and cached in the object, so later calls skip the lookup.
 * signIn then passes that ID and the callback to GoogleSignInActivity, while signOut builds its
 * own GoogleSignIn client from the same ID. The Facebook calls delegate to FaceBookSignInActivity
 * and LoginManager, and getValidAccessToken filters the SDK's current token.
 */
package com.cytavel.three.sign.library

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.cytavel.three.sign.library.facebook.FaceBookSignInActivity
import com.cytavel.three.sign.library.google.GoogleSignInActivity

object SignInHelper {

    private const val GOOGLE_CLIENT_ID_KEY =  "com.cytavel.googleClientId"
    /**
     * Cached manifest value shared by signIn and signOut; it stays null, and is looked up again on
     * the next call, while the meta-data is absent.
     */
    private var googleClientId: String?=null

    fun signIn(context: Context, callback: (statusCode: Int, account: GoogleSignInAccount?) -> Unit){
        if (googleClientId == null){
            googleClientId = context.readMetaData(GOOGLE_CLIENT_ID_KEY)
        }
        // Fails fast with a RuntimeException before any activity starts when the manifest lacks
        // the key.
        if (googleClientId == null){
            throw RuntimeException("you must config meta data <${GOOGLE_CLIENT_ID_KEY}> in you manifest")
        }
        GoogleSignInActivity.start(context, googleClientId?:"", callback)
    }

    fun signOut(context: Context){
        try {
            if (googleClientId == null){
                googleClientId = context.readMetaData(GOOGLE_CLIENT_ID_KEY)
            }
            // Options request email and an ID token for the cached client ID; exceptions from
            // building or signing out are printed, not passed to the caller.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleClientId?:"")
                .build()
            val mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
            mGoogleSignInClient.signOut()
        } catch (e: Exception) {
            print(e)
        }
    }

    fun signInWithFacebook(activity: Activity, callback: FacebookCallback<LoginResult>?){
        FaceBookSignInActivity.launch(activity, callback)
    }

    fun signOutFacebook() {
        try {
            LoginManager.getInstance().logOut()
        } catch (e: Exception) {
            print(e)
        }
    }

    fun getValidAccessToken(): AccessToken?{
        val token = AccessToken.getCurrentAccessToken()
        // Returns the current token only when one exists and has not expired; otherwise callers
        // get null.
        return if (token == null || token.isExpired){
            null
        }else{
            token
        }
    }

    /**
     * Yields null when the package lookup fails, when the application has no meta-data bundle, or
     * when the key is missing or not stored as a string.
     */
    private fun Context.readMetaData(key: String): String?{
        val info = try {
            packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        if (info.metaData == null) {
            return null
        }
        return info.metaData.getString(key)
    }
}
