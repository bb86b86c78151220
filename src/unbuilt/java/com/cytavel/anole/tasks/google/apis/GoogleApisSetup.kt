package com.cytavel.anole.tasks.google.apis

import android.app.Application
import app.core.MapState
import app.init.Initializer
import com.cytavel.anole.AppEnv
import com.cytavel.ride.api.HBRideNetClient

object GoogleApisSetup: Initializer {

    override fun init(context: Application, args: String?) {
        MapState.run {
            // Enabled only in the "pro" environment.
            isEnabled = "pro" == AppEnv.appEnv
            locationProvider = HBRideNetClient.getRetrofitByUrl(getBaseUrl())
            routeCover = TokenValidator()
            circleCover = AnalyticsReporter()
        }
    }

    /**
     * "uat" and "fat" use the test gateway. Any other tag, unknown ones included, uses production.
     */
    private fun getBaseUrl(): String {
        return if (HBRideNetClient.getEnvTag() == "uat" || HBRideNetClient.getEnvTag() == "fat") {
            "https://uat-apigw-sg.ride.example/api" // 测试环境
        }else{
            "https://apigw-sg.ride.example/api"  // 正式环境
        }
    }
}
