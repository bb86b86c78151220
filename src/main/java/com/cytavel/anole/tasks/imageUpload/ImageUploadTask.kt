/*
 * Configures the image upload manager once at app start with an auth context whose scene id is a
 * gateway address picked from the network client's environment tag. Its credentials read the
 * ticket and token from the account cache on every call.
 */
package com.cytavel.anole.tasks.imageUpload

import android.app.Application
import account.AccountCache
import app.init.Initializer
import auth.credential.AuthContext
import auth.credential.AuthCredentials
import com.hb.ride.fileupload.ImageUploadManager
import com.cytavel.ride.api.HBRideNetClient

object ImageUploadTask : Initializer {


    override fun init(context: Application, channel: String?) {
        ImageUploadManager.setUploadConfig(AuthContext().apply {
            setSceneId(resolveBaseUrl())
            setAuthInfo(UploadTokenProvider())
        })
    }

    private fun resolveBaseUrl(): String {
        val tag = HBRideNetClient.getEnvTag()
        // Only the tags "uat" and "fat" select the test gateway; any other value gets the
        // production one.
        return if (tag == "uat" || tag == "fat") {
            "https://uat-gateway-sg.example/api"
        } else {
            "https://gateway-sg.example/api"
        }
    }

    class UploadTokenProvider : AuthCredentials {
        override fun getTicket(): String {
            return AccountCache.getUserInfo().ticket
        }

        override fun getToken(): String {
            return AccountCache.getUserInfo().token
        }
    }
}
