/*
 * Serves as a landing activity that logs its creation and finishes at once, without reading the
 * launching intent.
 */
package com.cytavel.overseas.allpay.platform.alipay

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.cytavel.overseas.allpay.common.utils.ActivityConfigurator
import com.cytavel.overseas.allpay.common.utils.LogUtils

class AlipayReturnActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Configured before super.onCreate, the same order AlipayOpenSdkActivity uses.
        ActivityConfigurator.configure(this)
        super.onCreate(savedInstanceState)
        LogUtils.log("AlipayReturnActivity onCreate")
        finish()
    }
}
