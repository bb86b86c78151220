/*
 * Handles a query response on the main thread like onSubmitResult: it is cached in the shared
 * sessionState as queryResult with submitReady set, and rendered with errorName actionQuery only
 * if onLaunch has already enabled the state.
 */
package app.checkout3;

import static app.checkout3.CheckoutBase.LOG_TAG;
import static app.checkout3.CheckoutBase.sessionState;

import com.alipay.plus.webview.kit.log.AlipayLog;

/**
 * Query result runnable.
 */
public class QueryResultRunnable implements Runnable {
    public final String result;

    public final QueryResultCallback callback;

    public QueryResultRunnable(QueryResultCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        sessionState.submitReady = true;
        sessionState.queryResult = result;
        if (sessionState.enabled) {
            callback.owner.renderComponent(callback.activity, callback.session, "actionQuery");
        } else {
            AlipayLog.debug(LOG_TAG, "cache data wait launch to send");
        }
    }
}
