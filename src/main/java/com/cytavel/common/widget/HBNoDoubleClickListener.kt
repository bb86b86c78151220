/*
 * Drops repeated clicks: onClick calls the subclass's onNoDoubleClick only when more than 500 ms
 * have passed since the last accepted click, and it tracks every click either way.
 */
package com.cytavel.common.widget

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.Calendar

abstract class HBNoDoubleClickListener : View.OnClickListener {

    private var lastClickTime: Long = 0

    abstract fun onNoDoubleClick(v: View?)

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        val currentTime = Calendar.getInstance().timeInMillis
        // The test is strictly greater, so a click at exactly 500 ms is dropped, and a dropped
        // click does not move lastClickTime.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onNoDoubleClick(v)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        const val MIN_CLICK_DELAY_TIME = 500
    }
}
