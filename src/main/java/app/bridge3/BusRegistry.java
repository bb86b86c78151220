/*
 * Wires a per-instance message bus, keyed by instance id, to the plugins, event handlers and API
 * names a web view may call. Plugins go on the instance's EventBus and are also subscribed to its
 * BusManager through an adapter. Event handlers go to the scene's EventCenter service before they
 * are subscribed. registerDefaultApis announces a fixed set of API names to the manager, and
 * unregisterBus clears the manager for that id. Every method looks the manager up again by
 * instance id rather than keeping it.
 */
package app.bridge3;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.bridge.bus.adapter.JSPluginBusAdapter;

import com.alipay.ams.component.event.EventCenter;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bus.BusManager;
import app.bus.BusSubscriber;
import app.checkout.EventBusAdapter;
import app.webview.EventBus;
import bridge.EventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusRegistry {

    static {
        new ArrayList<>();
    }

    /**
     * The plugin is registered twice: added to the instance's EventBus and wrapped as a BusManager
     * subscriber. The override flag is final so the anonymous adapter can capture it.
     */
    public static void registerPluginWithOverride(String instanceId, JSPlugin plugin, final boolean override) {
        EventBus.getBus(instanceId).addPlugin(plugin);
        BusManager.getOrCreate(instanceId).subscribe(new JSPluginBusAdapter(plugin) {

            // Reports the flag captured at registration; registerPlugin always passes false.
            @Override
            public boolean isOverride() {
                return override;
            }
        });
    }

    /**
     * The EventCenter is looked up under the literal key "EventCenter", not a TAG constant.
     */
    public static void registerEventHandler(String instanceId, EventHandler eventHandler) {
        EventCenter eventCenterService = ServiceRegistry.getInstance(instanceId).getService("EventCenter", EventCenter.class);
        AnalyticsService analyticsService = ServiceRegistry.getInstance(instanceId).getService(AnalyticsService.TAG, AnalyticsService.class);
        // With no EventCenter, the failure is tracked as an analytics event and the handler is
        // neither registered nor subscribed.
        if (eventCenterService == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("errorMessage", "eventCenterService cannot be null!");
            analyticsService.trackEvent("BusManagerUtils_registerEventHandlerToBus_error", params);
            return;
        }
        // The handler is registered with the EventCenter first and then subscribed to the bus
        // through an adapter bound to the same instance id.
        eventCenterService.register(eventHandler);
        BusManager.getOrCreate(instanceId).subscribe(new EventBusAdapter(instanceId, eventHandler));
    }

    /**
     * Each call announces one group of related API names, such as the three global-data calls,
     * which reach notifySubscribed together in one array. The names are passed exactly as spelled
     * here.
     */
    public static void registerDefaultApis(String instanceId) {
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"reportAnalytics"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"getRemoteText"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"getOption"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"httpRequest"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"setGlobalData", "getGlobalData", "clearGlobalData"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"popupWindow"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"onRedirect"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"sendMuitiAppEventToSdk"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"onDestroy"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"onEventCallback"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"showLoading", "dismissLoading"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"showCommonDialog"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"saveStringResourceCache", "getStringResourceCache", "removeStringResourceCache"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"preloadApp", "manifestOfflineApp"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"showPermissionDialog"});
        BusManager.getOrCreate(instanceId).notifySubscribed(new String[]{"getRemoteConfig", "getPaymentSessionData", "getMerchantConfiguration"});
    }

    /**
     * clearAll is called on the manager found by instance id; the bus for other instance ids is
     * not touched.
     */
    public static void unregisterBus(String instanceId) {
        BusManager.getOrCreate(instanceId).clearAll();
    }

    public static void addBusHandler(String instanceId, BusSubscriber busSubscriber) {
        BusManager.getOrCreate(instanceId).subscribe(busSubscriber);
    }

    /**
     * Same as registerPluginWithOverride with override set to false.
     */
    public static void registerPlugin(String instanceId, JSPlugin plugin) {
        registerPluginWithOverride(instanceId, plugin, false);
    }
}
