/*
 * Bridges a Flutter method channel to native Google and Facebook sign-in. Every call is answered
 * with a map holding code, token, errorMsg and extra. The channel is registered when the plugin
 * attaches to the engine, and the activity lifecycle callbacks keep currentActivity up to date.
 * Calls that arrive with no activity attached get code -1. Codes are 0 for success and -1 for
 * failure, while -2 comes from a Facebook cancel or from Google error code 12501. On success,
 * account details are serialized to JSON with Jackson and sent as extra.
 */
package com.cytavel.rm.flutter.three.sign.account.hb_three_sign_account_plugin

import android.app.Activity
import android.content.Context
import androidx.annotation.NonNull
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.cytavel.three.sign.library.SignInHelper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize

class HbThreeSignAccountPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /**
   * Both sign-in flows need an activity, so this is set and cleared by the four activity callbacks
   * below.
   */
  private var currentActivity: Activity? = null
  private var context: Context? = null
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The Dart side must open a channel with this same name, or its calls never reach this
    // handler.
    channel = MethodChannel(flutterPluginBinding.getBinaryMessenger(), "hb_three_sign_account_plugin")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  /**
   * On failure, the Dart caller still receives a map with a nonzero code rather than an error,
   * except for unknown method names.
   */
  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    currentActivity?.let {
      when(call.method) {
        "googleSignIn" -> {
          try {
            // The callback receives an error code and a possibly null account; a null account or a
            // null idToken both count as failure.
            SignInHelper.signIn(it) { errorCode, account ->
              val idToken = account?.idToken ?: run {
                // For example, errorCode 12501 gives code -2, and any other code gives -1;
                // return@signIn leaves only the lambda, so the success reply below is never also
                // sent.
                result.success(createResultMap(if (errorCode == 12501) -2 else -1))
                return@signIn
              }
              // Here account cannot be null, because idToken was read from it; extra carries the
              // account fields as JSON, or null if serialization failed.
              result.success(
                createResultMap(0, idToken, null, account.let(::googleAccountToJson))
              )
            }
          } catch (e: Exception) {
            // This catches only exceptions thrown synchronously by signIn itself; failures inside
            // the callback arrive through errorCode instead.
            result.success(createResultMap(-1, errorMsg = e.message))
          }
        }
        "faceBookSignIn" -> {
          SignInHelper.signInWithFacebook(it, object :
            FacebookCallback<LoginResult> {
            override fun onCancel() {
              result.success(createResultMap(-2))
            }

            override fun onError(error: FacebookException) {
              result.success(createResultMap(-1, errorMsg = error?.message))
            }

            override fun onSuccess(loginResult: LoginResult) {
              // The access token string goes in "token", and the whole access token object is
              // serialized into extra.
              val token = loginResult.accessToken.token
              result.success(
                createResultMap(0, token, null, loginResult?.accessToken?.toJson())
              )
            }
          })
        }
        else -> {
          result.notImplemented()
        }
      }
    } ?: result.success(createResultMap(-1, errorMsg = "No activity attached"))
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    // Once the handler is cleared, no further calls reach this instance after the engine detaches.
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    currentActivity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // Cleared so that calls made during a configuration change report "No activity attached"
    // instead of using the old activity.
    currentActivity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    currentActivity = binding.activity
  }

  override fun onDetachedFromActivity() {
    currentActivity = null
  }

  // Helper function to create result map
  private fun createResultMap(code: Int, token: String? = null, errorMsg: String? = null,
           extra: String? = null): Map<String, Any?> {
      // All four keys are always present, even when null, so the Dart side can read each key
      // without checking for it first.
      return hashMapOf(
          "code" to code,
          "token" to token,
          "errorMsg" to errorMsg,
          "extra" to extra
      )
  }

  /**
   * photoUrl is turned into a string first, so it is written as plain text rather than as an
   * object.
   */
  private fun googleAccountToJson(googleSignInAccount: GoogleSignInAccount): String? {
      val data = mapOf(
          "id" to googleSignInAccount.id,
          "displayName" to googleSignInAccount.displayName,
          "email" to googleSignInAccount.email,
          "familyName" to googleSignInAccount.familyName,
          "givenName" to googleSignInAccount.givenName,
          "idToken" to googleSignInAccount.idToken,
          "serverAuthCode" to googleSignInAccount.serverAuthCode,
          "isExpired" to googleSignInAccount.isExpired,
          "photoUrl" to googleSignInAccount.photoUrl?.toString()
      )
      return data.toJson()
  }

  private fun Any?.toJson(): String? {
      // A null receiver yields null before any mapper is built.
      val data = this ?: return null;
      val mapper = ObjectMapper()
      mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
      mapper.configure(
          DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
          false
      )
      var json: String? = null
      try {
          json = mapper.writeValueAsString(data)
      } catch (e: Exception) {
          // When serialization throws, the stack trace is printed and null is returned, so a
          // successful sign-in can still carry a null extra.
          e.printStackTrace()
      }
      return json
  }
}
