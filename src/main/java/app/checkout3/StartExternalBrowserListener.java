/*
 * Listens for URL overrides after the page declared a merchant return URL. A non-empty URL that
 * equals the return URL by BrowserUtils.isSameUrl, or extends it per isReturnUrlWithSuffix, is
 * opened in the external browser and the popup closed; other URLs are reported as a mismatch.
 */
package app.checkout3;

import static app.checkout3.CheckoutBase.LOG_TAG;

import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import app.h5.event.EventHandler;
import app.pay.util.BrowserUtils;
import app.webview.JSBridge;
import monitoring.MonitorReporter;

public class StartExternalBrowserListener implements EventHandler {

    public final DeclareCheckoutInfoHandler owner;

    public final String merchantReturnUrl;
    @Override
    public boolean handle(String previousEventName, String nextEventName, JSONObject currentMessage) {
        // A null message returns false without logging.
        if (currentMessage != null) {
            String currentUrl = currentMessage.optString("url");
            MonitorReporter.reportLogWithParams(LOG_TAG, "startExternalBrowser", currentMessage.toString());
            AlipayLog.info(LOG_TAG, "currentUrl=" + currentUrl + " merchantReturnUrl=" + merchantReturnUrl);
            if (!TextUtils.isEmpty(currentUrl) && (BrowserUtils.isSameUrl(merchantReturnUrl, currentUrl) || isReturnUrlWithSuffix(merchantReturnUrl, currentUrl))) {
                AlipayLog.info(LOG_TAG, "startExternalBrowser begin");
                BrowserUtils.startExternalBrowser(owner.context, currentUrl);

                JSBridge.getInstance().closePopup();
                return true;
            } else {
                MonitorReporter.reportError("startExternalBrowser", "url not equal " + merchantReturnUrl);
            }
        }
        return false;
    }

    /**
     * True when url starts with returnUrl and ends there or continues with '?' or '#', or with '&'
     * when returnUrl already has a query. For returnUrl "/done", "/done?id=7" and "/done#top"
     * match but "/done2" does not; for "/done?a=1", "/done?a=1&b=2" matches.
     */
    public static boolean isReturnUrlWithSuffix(String returnUrl, String url) {
        if (!url.startsWith(returnUrl)) {
            return false;
        }
        if (url.length() == returnUrl.length()) {
            return true;
        }
        char next = url.charAt(returnUrl.length());
        return next == '?' || next == '#' || (next == '&' && returnUrl.indexOf('?') >= 0);
    }

    public StartExternalBrowserListener(DeclareCheckoutInfoHandler owner, String merchantReturnUrl){
        this.owner = owner;
        this.merchantReturnUrl = merchantReturnUrl;
    }
}
