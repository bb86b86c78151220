/*
 * Handles the page's onLaunch event. Every call binds the bus to the checkout web view and tracks
 * the time since createComponent; after that loadingGuard lets only the first onLaunch of a
 * session through. That one stamps performance, calls unregisterJsActions, cancels the timeout in
 * drop-in mode and posts OnLaunchRunnable to the main thread.
 */
package app.checkout3;

import com.alipay.ams.component.bridge.BridgeBus;
import static app.checkout3.CheckoutBase.LOG_TAG;

import android.app.Activity;

import com.alipay.plus.webview.kit.log.AlipayLog;

import app.bus.BusManager;
import app.pagemonitor.PageMonitor;
import session.SessionConfig;
import task.TaskUtils;

/**
 * Handle the onLaunch event (page load finished).
 */
public class OnLaunchHandler extends BridgeBus.BridgeEventHandler {
    public final CheckoutBase owner;

    public final Activity activity;

    public final SessionConfig session;

    public final String checkoutUrl;

    public OnLaunchHandler(CheckoutBase owner, Activity activity, SessionConfig session, String checkoutUrl) {
        this.owner = owner;
        this.activity = activity;
        this.session = session;
        this.checkoutUrl = checkoutUrl;
    }

    @Override
    public String getEventName() {
        return "onLaunch";
    }

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {
        BusManager.getDefault().registerWebView(owner.checkoutBridge.getWebView());
        com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388189.d512359")
                .put("duration", System.currentTimeMillis() - owner.createTimeMillis).send();

        if (!owner.loadingGuard.registerKey("onLaunch")) {
            AlipayLog.error(LOG_TAG, "Event: onLaunch already consumed");
            return false;
        }
        owner.performanceTracker.addTimestamp("sdk_onLaunch");
        AlipayLog.info(LOG_TAG, "Event: onLaunch");
        owner.unregisterJsActions();
        // Popup mode keeps the loading timeout running here; the showPopup handler cancels it
        // later.
        if (owner.isDropIn()) {
            owner.cancelTimeout();
        }

        // The handoff to the subclass runs on the main thread through OnLaunchRunnable.
        TaskUtils.postToMainThread(new OnLaunchRunnable(this));

        PageMonitor.record(com.alipay.ams.component.page.PageEvent.PAGE_BIZ_LOADED, System.currentTimeMillis(), checkoutUrl, null);

        return true;
    }
}
