/*
 * Wraps a click listener so that a tap within 500 ms of the last accepted tap is dropped, while
 * every tap, accepted or not, is still reported to the analytics helper. With a null listener each
 * click is only tracked.
 */
package com.cytavel.ui.view;

import android.view.View;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;

public class ThrottledClickListener implements View.OnClickListener {

    private final static int minClickInterval = 500;
    private View.OnClickListener listener;
    private long lastClickTime = 0;

    public ThrottledClickListener(@Nullable View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Strictly greater: a tap exactly 500 ms after the last accepted one is ignored, and
        // rejected taps do not move lastClickTime.
        if (currentTime - lastClickTime > minClickInterval) {
            lastClickTime = currentTime;
            listener.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
