/*
 * Sends a createComponent analytics event for an element context. The event carries the optional
 * checkout URL, the session data, the fast-SDK flag, and the init options when a config exists.
 */
package app.pay.util;

import android.text.TextUtils;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.element.model.ElementContext;
import session.SessionConfig;
import monitoring.MonitorReporter;

import java.util.HashMap;
import java.util.Map;

public class CreateComponentReporter {
    public static void reportCreateComponentWithUrl(ElementContext context, String checkoutUrl) {
        // Any exception, such as from a null analytics service or session, is reported to
        // MonitorReporter and not rethrown, so the caller never sees it.
        try {
            AnalyticsService analyticsService = ServiceRegistry.getInstance(context.getScene()).getService(AnalyticsService.TAG, AnalyticsService.class);
            SessionConfig sessionConfig = context.getSession();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("eventAlias", "sdk_event_createComponent");
            // The key is left out for a null or empty URL, which is always the case for
            // reportCreateComponent.
            if(!TextUtils.isEmpty(checkoutUrl)){
                map.put("checkoutUrl", checkoutUrl);
            }
            map.put("sessionData", sessionConfig.getSessionData());
            map.put("fromFastSdk", sessionConfig.isFromFastSdk());
            if(context.getConfig() != null){
                map.put("initOptions", context.getConfig().toJson());
            }
            analyticsService.trackEvent("a3753.b101271.c388189.d512360", map);
        } catch (Exception e) {
            MonitorReporter.reportException("reportCreateComponentEvent", e);
        }
    }
    public static void reportCreateComponent(ElementContext context) {
        reportCreateComponentWithUrl(context, null);
    }
}
