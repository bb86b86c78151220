/*
 * Bridges account data and third-party sign-in to a web page through a hybrid service registered
 * as "User". Each annotated method gets a JsCallProto, parses its JSON model where it needs one,
 * and answers through jsCallbackHandler.callbackOk with the proto's callbackId. The token methods
 * read, write or clear AccountCache. thirdPartLogin hands off to Facebook or Google sign-in, whose
 * later results createResultMap packs with code 0 for success, -1 for failure and -2 for cancel.
 * Failures are also sent through callbackOk, so the page can tell outcomes apart only by that
 * code.
 */
package com.cytavel.ride.bizy.web.hybird

import account.AccountCache
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.cytavel.three.sign.library.SignInHelper
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize
import org.json.JSONException
import org.json.JSONObject

@HybridService(name = "User")
class HBHybridUserService : BaseHybridService() {

    /**
     * Builds the single result shape every sign-in path returns; org.json's put drops a key whose
     * value is null, so a cancel yields just {"code":-2}.
     */
    private fun createResultMap(
        code: Int,
        token: String? = null,
        errorMsg: String? = null,
        extra: String? = null,
    ): JSONObject {
        return JSONObject().apply {
            put("code", code)
            put("token", token)
            put("errorMsg", errorMsg)
            put("extra", extra)
        }
    }

    @HybridMethod
    fun getTokenAndKey(jsCallProto: JsCallProto) {
        val userInfo = AccountCache.getUserInfo()
        // Any exception still answers with an empty object, so the page's callback fires either
        // way.
        try {
            val resultMap = JSONObject()
            resultMap.put("token", userInfo.token)
            resultMap.put("ticket", userInfo.ticket)
            resultMap.put("userNewId", userInfo.userId)
            resultMap.put("mobile", userInfo.mobile)
            jsCallbackHandler.callbackOk(resultMap, jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackOk(JSONObject(), jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun getClientId(jsCallProto: JsCallProto) {
        // Same contract as getTokenAndKey: the page gets either {"clientId":...} or an empty
        // object.
        try {
            val resultMap = JSONObject()
            resultMap.put("clientId", AccountCache.getClientId())
            jsCallbackHandler.callbackOk(resultMap, jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackOk(JSONObject(), jsCallProto.callbackId)
        }
    }

    /**
     * Stores the whole model as the user info, then signs out of Google and Facebook when the
     * token is missing or empty; it never calls the page back, and errors are only printed.
     */
    @HybridMethod
    fun setTokenAndKey(jsCallProto: JsCallProto) {
        try {
            val info = JSONObject(jsCallProto.model)
            AccountCache.saveUserInfo(info)
            // optString returns an empty string for an absent key, so a model without "token" also
            // triggers the sign-out.
            info.optString("token").let {
                if (it.isNullOrEmpty()) {
                    SignInHelper.signOut(activity)
                    SignInHelper.signOutFacebook()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @HybridMethod
    fun removeTokenAndKey(jsCallProto: JsCallProto) {
        // Clears the cached user info only, without a callback and without the third-party
        // sign-out that setTokenAndKey performs.
        AccountCache.clearUserInfo()
    }

    /**
     * 三方登录
     */
    @HybridMethod
    @Throws(JSONException::class)
    fun thirdPartLogin(jsCallProto: JsCallProto) {
        // A model that is not valid JSON throws JSONException to the caller; optInt yields 0 for a
        // missing loginType, and any value other than 1 or 2 produces no callback at all.
        val params = JSONObject(jsCallProto.model)
        val type = params.optInt("loginType")
        when (type) {
            1 -> {
                //facebook
                facebookLogin(jsCallProto)
            }
            2 -> {
                //google
                googleLogin(jsCallProto)
            }
        }
    }

    private fun facebookLogin(jsProto: JsCallProto) {
        try {
            // Each of the three callbacks answers the same callbackId once; the outer catch covers
            // only exceptions thrown while starting the sign-in.
            SignInHelper.signInWithFacebook(activity, object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    jsCallbackHandler.callbackOk(
                        createResultMap(
                            //facebook 登录取消
                            -2
                        ), jsProto.callbackId
                    )
                }

                // extra carries the whole access token serialized by toJson, and it is null if
                // that serialization fails.
                override fun onSuccess(loginResult: LoginResult) {
                    //facebook 登录成功
                    val token = loginResult.accessToken.token
                    jsCallbackHandler.callbackOk(
                        createResultMap(
                            0,
                            token,
                            extra = toJson(loginResult.accessToken)
                        ),
                        jsProto.callbackId
                    )
                }

                override fun onError(error: FacebookException) {
                    //facebook 登录失败
                    jsCallbackHandler.callbackOk(
                        createResultMap(
                            -1,
                            errorMsg = error.message
                        ), jsProto.callbackId
                    )
                }
            })
        } catch (e: Exception) {
            // Reached when starting Facebook sign-in throws synchronously, as opposed to onError,
            // which reports failures after the flow has begun.
            jsCallbackHandler.callbackOk(
                createResultMap(
                    //facebook登录异常
                    -1,
                    errorMsg = e.message
                ), jsProto.callbackId
            )
        }
    }

    private fun googleLogin(jsProto: JsCallProto) {
        try {
            // Success is judged by the presence of an ID token, not by statusCode; a null account
            // or a missing token is a failure, reported as -2 only when the status is
            // SIGN_IN_CANCELLED and as -1 otherwise.
            SignInHelper.signIn(activity) { statusCode, googleAccount ->
                if (googleAccount?.idToken != null) {
                    //google 登录成功
                    jsCallbackHandler.callbackOk(
                        createResultMap(
                            0,
                            googleAccount.idToken, extra = googleAccountToJson(googleAccount)
                        ),
                        jsProto.callbackId
                    )
                } else {
                    //google登录失败
                    jsCallbackHandler.callbackOk(
                        createResultMap(
                            if (GoogleSignInStatusCodes.SIGN_IN_CANCELLED == statusCode) {
                                //google登录取消
                                -2
                            } else {
                                //google登录异常
                                -1
                            }
                        ), jsProto.callbackId
                    )
                }
            }
        } catch (e: Exception) {
            jsCallbackHandler.callbackOk(
                createResultMap(
                    //google登录异常
                    -1,
                    errorMsg = e.message
                ), jsProto.callbackId
            )
        }
    }

    /**
     * Returns null for null input or when Jackson fails to write the value; the error is printed,
     * not thrown. A new mapper is built per call and omits null properties.
     */
    private fun toJson(obj: Any?): String? {
        if (obj == null) return null
        val objectMapper: ObjectMapper = ObjectMapper()
        objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        var ret: String? = null
        try {
            ret = objectMapper.writeValueAsString(obj)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    /**
     * Copies selected account fields into a map so they serialize as a flat JSON object; photoUrl
     * is turned into a string first.
     */
    private fun googleAccountToJson(googleSignInAccount: GoogleSignInAccount): String? {
        return toJson(mapOf(
            "id" to googleSignInAccount.id,
            "displayName" to googleSignInAccount.displayName,
            "email" to googleSignInAccount.email,
            "familyName" to googleSignInAccount.familyName,
            "givenName" to googleSignInAccount.givenName,
            "idToken" to googleSignInAccount.idToken,
            "serverAuthCode" to googleSignInAccount.serverAuthCode,
            "isExpired" to googleSignInAccount.isExpired,
            "photoUrl" to googleSignInAccount.photoUrl?.toString()
        ))
    }
}
