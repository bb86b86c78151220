package app.checkout3;

import static app.checkout3.CheckoutBase.LOG_TAG;

import android.app.Activity;

import com.alipay.plus.webview.kit.log.AlipayLog;

import app.bus.BusManager;
import app.pagemonitor.PageMonitor;
import app.session.SessionConfig;
import task.TaskUtils;

/**
 * Handle the onLaunch event (page load finished).
 */
public class OnLaunchHandler extends com.alipay.ams.component.c.a_2.e_2 {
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
    public String d() {
        return "onLaunch";
    }

    /**
     * Handles the page's onLaunch; the effects after the token check run once per session.
     */
    @Override
    public boolean c(com.alipay.ams.component.c.a_2.a_3 event) {
        // The web view registration and duration tracking run before the token check, so duplicate
        // onLaunch events repeat them.
        BusManager.getDefault().registerWebView(owner.checkoutBridge.l());
        com.alipay.ams.component.z1.c_2.i("a3753.b101271.c388189.d512359")
                .c("duration", System.currentTimeMillis() - owner.createTimeMillis).j();

        // The token keeps a duplicate onLaunch from starting the session twice.
        if (!owner.loadingGuard.tryConsume("onLaunch")) {
            AlipayLog.c(LOG_TAG, "Event: onLaunch already consumed");
            return false;
        }
        owner.performanceTracker.mark("sdk_onLaunch");
        AlipayLog.e(LOG_TAG, "Event: onLaunch");
        owner.unregisterJsActions();
        // Drop-in ends its timeout on launch. The popup keeps it until showPopup or hideLoading.
        if (owner.isDropIn()) {
            owner.cancelTimeout();
        }

        // Posted to the main thread, where OnLaunchRunnable marks the session launched.
        TaskUtils.postToMainThread(new OnLaunchRunnable(this));

        PageMonitor.record(com.alipay.ams.component.c2.a_2.PAGE_BIZ_LOADED, System.currentTimeMillis(), checkoutUrl, null);

        return true;
    }
}
