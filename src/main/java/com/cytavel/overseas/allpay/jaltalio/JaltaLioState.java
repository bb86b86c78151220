/*
 * Holds one process-wide processing flag in a static field, read and written through INSTANCE.
 * scheduleReset clears the flag on the main thread three seconds later, whatever value was set in
 * between.
 */
package com.cytavel.overseas.allpay.jaltalio;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;

/**
 * 收银台模块进程级状态
 *
 */
public final class JaltaLioState {

    private static boolean processing = false;

    @NotNull
    public static final JaltaLioState INSTANCE = new JaltaLioState();

    private JaltaLioState() {}

    private static final void resetProcessing() {
        INSTANCE.setProcessing(false);
    }

    public final boolean getProcessing() {
        return processing;
    }

    public final void setProcessing(boolean value) {
        processing = value;
    }

    public final void scheduleReset() {
        // Each call posts its own reset, so two calls one second apart clear the flag at 3 s and
        // again at 4 s.
        new Handler(Looper.getMainLooper()).postDelayed(JaltaLioState::resetProcessing, 3000L);
    }
}
