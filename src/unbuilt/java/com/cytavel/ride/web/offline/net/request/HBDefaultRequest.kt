/*
 * Asks the server for package details by posting a JSON body built from the app's label and the
 * caller's package list, then reports the outcome through the given callback. The endpoint comes
 * from the environment tag in the offline configuration, and the request is enqueued rather than
 * run in place. The response handler passes on either the parsed data or an error message. The
 * context and the configuration are read from HBOfflineWebManager.getInstance() on each call.
 */
package com.cytavel.ride.web.offline.net.request

import android.content.pm.PackageManager
import com.google.gson.Gson
import com.cytavel.ride.web.offline.HBOfflineWebManager
import com.cytavel.ride.web.offline.net.HBOffRequestCallback
import com.cytavel.ride.web.offline.net.IOfflineRequest
import com.cytavel.ride.web.offline.net.OkHttpClientManager
import com.cytavel.ride.web.offline.net.OkServerConstants
import com.cytavel.ride.web.offline.net.response.GsonResponseHandler
import com.cytavel.ride.web.offline.net.response.PackageInfoResponse
import com.cytavel.ride.web.offline.net.response.PackageInfoResult

class HBDefaultRequest : IOfflineRequest {

    override fun requestPackageInfo(
        pkgList: ArrayList<PkgInfo>,
        callback: HBOffRequestCallback<PackageInfoResult>
    ) {
        var result: PackageInfoResult? = null
        val paramEntity = PackageInfoRequest()
        paramEntity.appName = getAppName()
        paramEntity.pkgInfo = pkgList
        // The request object is used both as the tag and, once serialized by Gson, as the JSON
        // body.
        OkHttpClientManager().post().tag(paramEntity).url(getUrl())
            .jsonParams(Gson().toJson(paramEntity))
            .enqueue(object : GsonResponseHandler<PackageInfoResponse<PackageInfoResult>>() {
                override fun onSuccess(
                    statusCode: Int,
                    response: PackageInfoResponse<PackageInfoResult>?
                ) {
                    // A null response reaches neither callback method.
                    if (response != null) {
                        response.isSuccess()
                        result = response.data
                        val data = result
                        // Success needs code 0 and non-null data; code 0 with null data still goes
                        // to onFail with that code and message.
                        if (response.code == 0 && data != null) callback.onSuccess(data)
                        else callback.onFail("code :${response.code} , msg : ${response.msg}")
                    }
                }

                // The handler's error text is passed through unchanged and may be null.
                override fun onFailure(statusCode: Int, error_msg: String?) {
                    callback.onFail(error_msg)
                }

            })
    }

    private fun getUrl() : String{
        // Matching is case-sensitive: "fat" and "uat" pick the shared test server, while "UAT" or
        // an unknown tag falls through to production.
        return when(HBOfflineWebManager.getInstance().getOfflineConfig().getEnvTag()){
            "fat" , "uat" -> {
                OkServerConstants.SERVER_FAT
            }
            else ->{
                OkServerConstants.SERVER_PRO
            }
        }
    }

    /**
     * Resolves the label string resource and drops one environment suffix, so "Ride-Uat" becomes
     * "Ride"; only "-Fat" is checked first.
     */
    private fun getAppName() : String{
        val context =  HBOfflineWebManager.getInstance().getContext()
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            val appName = context.resources.getString(labelRes)
            return when{
                appName.contains("-Fat") -> appName.replace("-Fat","")

                appName.contains("-Uat") -> appName.replace("-Uat","")

                else -> appName
            }
        }catch (e : PackageManager.NameNotFoundException){
            // If the package is not found, an empty app name is sent.
            return ""
        }
    }
}
