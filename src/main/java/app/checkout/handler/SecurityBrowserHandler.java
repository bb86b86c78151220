/*
 * Handles the "openSecurityBrowser" action by recording the whole event payload in analytics and
 * then asking the container service to open the redirect URLs. When the container reports failure,
 * an SDK_INTEGRATION_ERROR callback goes back through CallbackUtils with the bridge context and
 * bizId. The constructor looks up both services under bizId, canHandle does all the work, and it
 * returns false in every case.
 */
package app.checkout.handler;

import com.alipay.ams.component.container2.ContainerService;
import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.pay.util.CallbackUtils;
import bridge.EventHandler;
import config.AppConfig;

public class SecurityBrowserHandler extends EventHandler {
    public final Activity activity;
    public final AppConfig bridgeContext;
    public final ContainerService browserService;
    public final AnalyticsService tracker;

    public final String bizId;

    public SecurityBrowserHandler(Activity activity, AppConfig bridgeContext, String bizId) {
        this.activity = activity;
        this.bridgeContext = bridgeContext;

        browserService =
                ServiceRegistry.getInstance(bizId).getService(ContainerService.serviceName,
                        ContainerService.class);
        tracker = ServiceRegistry.getInstance(bizId).getService(AnalyticsService.TAG, AnalyticsService.class);
        this.bizId = bizId;
    }

    @Override
    public String getName() {
        return "openSecurityBrowser";
    }

    @Override
    public boolean canHandle(com.alipay.ams.component.event.ActionEvent event) {
        // A null payload skips everything, including tracking and the error callback.
        if (event.getData() != null) {
            JSONObject params = event.getData();
            Map<String, Object> map = new HashMap<>();
            map.put("errorName", "SecurityBrowserHandler");
            map.put("errorMessage", "openSecurityBrowser");
            map.put("params", params.toString());
            tracker.trackEvent("a3753.b101271.c388193.d512449", map);

            // Either key may be absent; optString then passes an empty string to openPaymentMethod
            // rather than null.
            String redirectUrl = params.optString("redirectUrl");
            String pageRedirectUrl = params.optString("pageRedirectUrl");
            // A false return is reported as a missing browser dependency, carrying this handler's
            // bizId.
            if (!browserService.openPaymentMethod(activity, redirectUrl, pageRedirectUrl)) {
                CallbackUtils
                        .reportEventCallback(bridgeContext,
                                "SDK_INTEGRATION_ERROR",
                                "miss safe browser dependent packages: androidx" + ".browser:browser",
                                null, bizId);
            }
        }
        return false;
    }
}
