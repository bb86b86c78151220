/*
 * Starts the push SDK at app init and turns on the Google channel test config outside the "pro"
 * environment. It then caches the registration ID under "hb_push_registrationId".
 */
package com.cytavel.anole.tasks.engagelab

import android.app.Application
import android.util.Log
import android.widget.Toast
import app.init.Initializer
import com.engagelab.privates.core.api.MTCorePrivatesApi
import com.engagelab.privates.push.api.MTPushPrivatesApi
import com.cytavel.anole.AppEnv
import com.cytavel.common.utils.HBAnoleCacheUtils

object PushRegistrationTask : Initializer {
    override fun init(context: Application, args: String?) {
        // Debug mode is configured before the push API is initialized.
        MTCorePrivatesApi.configDebugMode(context, true);
        MTPushPrivatesApi.init(context);

        if ("pro" != AppEnv.appEnv) {
            //配置谷歌渠道
            MTCorePrivatesApi.testConfigGoogle(context, true);
            // The toast appears only in non-"pro" builds, right after the Google channel config.
            Toast.makeText(context,"国家码设置成功",Toast.LENGTH_LONG).show()
        }

        // Any exception while reading or caching the ID is caught and ignored, so init finishes
        // without updating the cache.
        try {
            //获取RegistrationID
            MTCorePrivatesApi.getRegistrationId(context).apply {
                var cacheRegId  = HBAnoleCacheUtils.getString("hb_push_registrationId","")
                Log.d("App rgstID:",this)
                Log.d("App cache rgstID :",cacheRegId?:"")
                // The cache is written only when the SDK returns a non-empty ID that differs from
                // the cached one; an empty ID leaves the old value in place.
                if((this.length > 0) && (cacheRegId != this)){
                    //缓存registrationId
                    HBAnoleCacheUtils.putValue("hb_push_registrationId",this)
                }
            }
        }catch (e:Exception){
            // 获取失败时忽略
        }
    }
}
