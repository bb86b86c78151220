/*
 * Forwards sendMuitiAppEventToSdk messages from the page to the EventCenter as
 * receiveMuitiAppFromSdk. Both services are looked up lazily on the first event and cached in
 * fields. If no EventCenter is found, an error is tracked, nothing is forwarded, and the method
 * still returns true.
 */
package app.checkout.handler;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import bridge.EventHandler;
import com.alipay.ams.component.event.ActionEvent;
import com.alipay.ams.component.event.EventCenter;
import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;

public class SendMultiAppEventHandler extends EventHandler {

    public AnalyticsService checkoutStore;
    public EventCenter eventCenter;

    @Override
    public boolean canHandle(ActionEvent actionEvent) {

        if (checkoutStore == null) {
            checkoutStore = ServiceRegistry.getInstance(instanceId).getService(AnalyticsService.TAG, AnalyticsService.class);
        }

        if (eventCenter == null) {
            eventCenter = ServiceRegistry.getInstance(instanceId).getService("EventCenter", EventCenter.class);
        }
        if (eventCenter == null) {
            Map<String, Object> props = new HashMap<>();
            props.put("errorName", "sendMuitiAppEventToSdk");
            props.put("errorMessage", "bridgeBus is null");
            checkoutStore.trackEvent("a3753.b101271.c388193.d512449", props);
            return true;
        }
        // The data field is forwarded when non-empty, otherwise the whole payload text; for
        // example, {"data":"x"} sends x while {"type":1} sends {"type":1}.
        String data = actionEvent.getData().optString("data");
        //send event
        eventCenter.sendEvent("receiveMuitiAppFromSdk", TextUtils.isEmpty(data) ? actionEvent.getData().toString() : data);

        return true;
    }

    @Override
    public String getName() {
        return "sendMuitiAppEventToSdk";
    }
}
