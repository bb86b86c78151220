/*
 * Enables the shared sessionState on the main thread, so later submit or query results render at
 * once, then hands it to the subclass's onSessionReady.
 */
package app.checkout3;

import static app.checkout3.CheckoutBase.LOG_TAG;
import static app.checkout3.CheckoutBase.sessionState;

import com.alipay.plus.webview.kit.log.AlipayLog;

/**
 * Load finished.
 */
public class OnLaunchRunnable implements Runnable {
    public final OnLaunchHandler handler;

    public OnLaunchRunnable(OnLaunchHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        AlipayLog.debug(LOG_TAG, "onLaunch amsStatus.isRpcReceived=" + sessionState.submitReady);
        sessionState.enabled = true;
        handler.owner.onSessionReady(handler.activity, sessionState, handler.session);
    }
}
