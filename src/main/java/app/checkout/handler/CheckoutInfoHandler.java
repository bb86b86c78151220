/*
 * Handles declareCheckoutInfo from the page by storing the merchant's return URL and close-dialog
 * data. On the first non-empty return URL it registers one URL-override listener on the
 * ContainerService. That listener reads the latest stored URL on each event; when the page
 * navigates to it, it opens the URL in the external browser and closes the web view. Close-dialog
 * data is handed to RetentionManager, or cleared there when the payload has none.
 */
package app.checkout.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.checkout3.StartExternalBrowserListener;
import app.pay.util.BrowserUtils;
import bridge.EventHandler;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.event.ActionEvent;
import retention.RetentionManager;

public class CheckoutInfoHandler extends EventHandler {
    public static String TAG = "CheckoutInfoHandler";

    public final Context context;
    public final AnalyticsService checkoutStore;
    public final ContainerService pageController;

    // Latest declared return URL, read by the single URL listener registered below.
    private volatile String returnUrl;
    /**
     * Ensures only one listener is added however often the page declares its info; it is set
     * before the listener is added.
     */
    private boolean returnUrlListenerAdded;

    public CheckoutInfoHandler(Context context, String instanceId) {
        this.context = context;
        checkoutStore = ServiceRegistry.getInstance(instanceId).getService(AnalyticsService.TAG, AnalyticsService.class);
        pageController = ServiceRegistry.getInstance(instanceId).getService(ContainerService.serviceName, ContainerService.class);
    }

    @Override
    public boolean canHandle(ActionEvent data) {
        JSONObject resData = data.getData();
        // A missing payload is logged as an error and leaves the stored URL, the listener and the
        // close-dialog data untouched.
        if (resData == null) {
            checkoutStore.logError("a3753.b101271.c388188.d512342", "declareCheckoutInfo", "data is null");
            return false;
        }
        AlipayLog.info(TAG, "declareCheckoutInfo resData=" + resData);
        String merchantReturnUrl = resData.optString("merchantReturnUrl");
        JSONObject closeDialogData = resData.optJSONObject("closeDialogData");
        //If merchant return url is not empty, matching urls are opened in the external browser and the current page is closed
        if (!TextUtils.isEmpty(merchantReturnUrl)) {
            // An empty URL keeps the previous one, so a later declaration without
            // merchantReturnUrl does not turn the redirect off.
            returnUrl = merchantReturnUrl;
        }
        if (!TextUtils.isEmpty(merchantReturnUrl) && !returnUrlListenerAdded) {
            returnUrlListenerAdded = true;
            pageController.addEventListener("EVENT_SHOULD_OVERRIDE_URL", new app.h5.event.EventHandler() {
                @Override
                public boolean handle(String eventType, String pageId, JSONObject eventData) {
                    // Read once per event, so the log and the comparison use the same value even
                    // if a new declaration arrives meanwhile.
                    String merchantReturnUrl = returnUrl;
                    if (eventData != null) {
                        String currentUrl = eventData.optString("url");
                        Map<String, Object> eventParam = new HashMap<>();
                        eventParam.put("errorName", TAG);
                        eventParam.put("errorMessage", "startExternalBrowser");
                        eventParam.put("param", eventData.toString());
                        // Every overridden URL is tracked before matching, whether or not it turns
                        // out to be the return URL.
                        checkoutStore.trackEvent("a3753.b101271.c388193.d512449", eventParam);
                        AlipayLog.info(TAG, "currentUrl=" + currentUrl + " merchantReturnUrl=" + merchantReturnUrl);
                        // Matches an equal URL or the return URL followed by a query or
                        // fragment, e.g. return "a/ret" matches "a/ret?id=1".
                        if (!TextUtils.isEmpty(currentUrl) && (BrowserUtils.isSameUrl(merchantReturnUrl, currentUrl) || StartExternalBrowserListener.isReturnUrlWithSuffix(merchantReturnUrl, currentUrl))) {
                            AlipayLog.info(TAG, "startExternalBrowser begin");
                            BrowserUtils.startExternalBrowser(context, currentUrl);
                            // The web view is closed only after the external browser has been
                            // started for the matched URL, and this path returns true.
                            pageController.closeWebView();
                            return true;
                        } else {
                            // A non-matching URL is logged as an error and falls through to return
                            // false.
                            checkoutStore.logError("a3753.b101271.c388188.d512342", "startExternalBrowser", "url not equal " + merchantReturnUrl);
                        }
                    }
                    return false;
                }
            });
        }
        // Close-dialog data is replaced on every declaration, so a payload without it clears any
        // earlier value.
        if (closeDialogData != null) {
            RetentionManager.getInstance().setCloseDialogData(closeDialogData);
        } else {
            RetentionManager.getInstance().clearCloseDialogData();
        }
        return true;
    }

    @Override
    public String getName() {
        return "declareCheckoutInfo";
    }
}
