/*
 * Builds a URL string for analytics from the element's session and config plus device and scene
 * values. When session data exists, the session's product config is first handed to a
 * CheckoutUrlGenerator. The security and analytics services for the element's scene then supply a
 * device token and a start time. Every value goes into one map, which the generator takes in
 * before it resolves the URL.
 */
package app.bridge3;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.ams.component.framework.foundation.service.security.SecurityService;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.checkout.CheckoutUrlGenerator;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;

import java.util.HashMap;

public class AnalyticsParams {

    public static String buildAnalyticsParams(Context context, ElementContext elementContext, ElementBinding elementBinding) {
        CheckoutUrlGenerator checkoutUrlGenerator = new CheckoutUrlGenerator(elementContext);
        // The product config is passed only when both the session and its session data are
        // non-null; otherwise the generator gets only the map below.
        if (!(elementContext.getSession() == null || elementContext.getSession().getSessionData() == null)) {
            checkoutUrlGenerator.handleEvent(elementContext.getSession().getProductConfig());
        }
        HashMap<String, String> params = new HashMap<>();
        SecurityService securityService = ServiceRegistry.getInstance(elementContext.getScene()).getService(SecurityService.TAG, SecurityService.class);
        AnalyticsService analyticsService = ServiceRegistry.getInstance(elementContext.getScene()).getService(AnalyticsService.TAG, AnalyticsService.class);
        // TextUtils.isEmpty is true for null or "", so a missing or blank configured groupId falls
        // back to the fixed default.
        String groupId = !TextUtils.isEmpty(elementContext.getConfig().getString("groupId")) ? elementContext.getConfig().getString("groupId") : "GROUP_20230427104826";
        params.put("requestHost", elementContext.getConfig().getString("requestHost"));
        params.put("componentStartTime", String.valueOf(analyticsService.getLastUpdateTime()));
        params.put("deviceid", securityService.tryGetApdIdToken(elementContext));
        params.put("groupId", groupId);
        params.put("displayType", elementContext.getSessionInfo().getModeName());
        params.put("instanceId", elementContext.getScene());
        // refUrl carries the app's package name, not a web address.
        params.put("refUrl", context.getPackageName());
        // Runs after handleEvent, so these map entries are added to the generator after any
        // product config.
        checkoutUrlGenerator.putAllParams(params);
        return checkoutUrlGenerator.resolveUrl();
    }
}
