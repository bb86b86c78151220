package com.cytavel.overseas.allpay.platform.alipay

import android.os.Bundle
import androidx.activity.ComponentActivity
import common.ActivityConfigurator
import common.AppLogger

class AlipayReturnActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityConfigurator.configure(this)
        super.onCreate(savedInstanceState)
        AppLogger.log("AlipayReturnActivity onCreate")
        // Only logs and closes; being launched is its whole effect.
        finish()
    }
}
