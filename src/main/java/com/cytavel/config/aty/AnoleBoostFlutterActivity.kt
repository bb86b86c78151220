/*
 * Flutter boost activity that sets a transparent status bar in light mode at creation and ignores
 * any exception thrown there. It applies light mode again in onStart and onResume, so the style is
 * restored each time the screen comes back.
 */
package com.cytavel.config.aty

import android.graphics.Color
import android.os.Bundle
import com.cytavel.config.utils.StatusBarUtil
import com.idlefish.flutterboost.containers.BoostFlutterActivity

class AnoleBoostFlutterActivity : BoostFlutterActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNavigation()
    }

    private fun initNavigation() {
        try {
            StatusBarUtil.setLightMode(this)
            StatusBarUtil.setColor(this, Color.TRANSPARENT, 0)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtil.setLightMode(this)
    }

    override fun onStart() {
        super.onStart()
        StatusBarUtil.setLightMode(this)
    }


}
