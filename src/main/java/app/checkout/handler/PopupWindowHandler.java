/*
 * Opens the URL carried by an action event in a pre-rendered popup web window, under the handler
 * name "popupWindow". The constructor looks up the analytics, container and event-center services
 * under bizId. canHandle then adds an instance id and the visible screen height to the URL, fixes
 * the popup height, records the URL in analytics and asks the container to pre-render it. Last, it
 * copies callback handlers onto the bus for the same bizId and registers a fresh AppEnvironment
 * there. An empty URL only logs an error.
 */
package app.checkout.handler;

import com.alipay.ams.component.container2.ContainerService;
import android.app.Activity;
import android.text.TextUtils;

import com.alipay.plus.webview.card.view.H5TransparentBaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bridge3.BusRegistry;
import app.checkout2.UrlResource;
import app.element.model.ElementBinding;
import app.pay.util.DeviceInfoUtil;
import bridge.EventHandler;
import config.AppConfig;
import popup.PopupWindowParams;

public class PopupWindowHandler extends EventHandler {
    public final Activity activity;
    public final AppConfig bridgeContext;
    public final String bizId;
    public final AnalyticsService tracker;
    public final ContainerService windowService;
    public final com.alipay.ams.component.event.EventCenter eventCenter;

    public PopupWindowHandler(Activity activity, AppConfig bridgeContext, String bizId, ElementBinding binding) {
        this.activity = activity;
        this.bridgeContext = bridgeContext;
        this.bizId = bizId;
        // All three services are looked up under the same bizId that canHandle later uses when
        // registering handlers on the bus.
        tracker = ServiceRegistry.getInstance(bizId).getService(AnalyticsService.TAG, AnalyticsService.class);
        windowService =
                ServiceRegistry.getInstance(bizId).getService(ContainerService.serviceName,
                        ContainerService.class);
        eventCenter =
                ServiceRegistry.getInstance(bizId).getService("EventCenter", com.alipay.ams.component.event.EventCenter.class);
    }

    @Override
    public String getName() {
        return "popupWindow";
    }

    /**
     * this method should not return false.
     */
    @Override
    public boolean canHandle(com.alipay.ams.component.event.ActionEvent event) {
        // optString turns a missing or null "url" into an empty string, which sends control to the
        // error branch; hideCloseButton defaults to true when the key is absent.
        String url = event.getData().optString("url");
        boolean hiddenCloseButton = event.getData().optBoolean("hideCloseButton", true);
        if (!TextUtils.isEmpty(url)) {
            UrlResource urlResource = new UrlResource(bridgeContext, url);
            // A new random id is made on every call, so each popup opened by this handler gets a
            // distinct instanceId parameter.
            String instanceId = UUID.randomUUID().toString();
            float heightOfVisible = 0;
            // 横屏与竖屏使用不同的可见高度
            if (DeviceInfoUtil.isLandscape(activity)) {
                heightOfVisible = DeviceInfoUtil.getLandscapeVisibleHeight(
                        activity);
            } else {
                heightOfVisible = DeviceInfoUtil.getPortraitVisibleHeight(activity);
            }
            urlResource.putParam("instanceId", instanceId);
            // The cast truncates rather than rounds, so a visible height of 612.9 is sent as
            // "612".
            urlResource.putParam("heightOfVisible", (int) heightOfVisible + "");
            // getUrl is read only after both putParam calls, so the pre-rendered page receives
            // instanceId and heightOfVisible.
            String finalUrl = urlResource.getUrl();

            PopupWindowParams windowParams = new PopupWindowParams(activity, finalUrl);
            windowParams.closeButtonHidden = hiddenCloseButton;
            // This sets a class-wide static field, so each call overwrites the value left by the
            // previous one; on a screen 2000 pixels tall it becomes 1600.
            H5TransparentBaseActivity.popupHeight = DeviceInfoUtil.getScreenHeight(activity) * 0.8f;
            Map<String, Object> map = new HashMap<>();
            map.put("errorName", "PopupWindowHandler");
            map.put("errorMessage", "popupWindow url " + finalUrl);
            tracker.trackEvent("a3753.b101271.c388193.d512449", map);
            windowService.preRender(windowParams);

            if (eventCenter != null) {
                // Handlers stored in the event center under "onEventCallback" are copied onto the
                // bus for this bizId, and an empty or null list is recorded in analytics instead.
                // None of this runs when eventCenter itself is null.
                List<EventHandler> handlers = eventCenter.getHandlers("onEventCallback");
                if (handlers != null && !handlers.isEmpty()) {
                    for (EventHandler handler : handlers) {
                        BusRegistry.registerEventHandler(bizId, handler);
                    }
                } else {
                    Map<String, Object> miniParam = new HashMap<>();
                    miniParam.put("errorName", "PopupWindowHandler");
                    miniParam.put("errorMessage",
                            "eventCenterService is null : " + "onEventCallback");
                    tracker.trackEvent("a3753.b101271.c388193.d512449", miniParam);
                }

            }
            // This runs on every call that has a non-empty URL, whatever the event-center outcome,
            // so each popup registers a new instance.
            BusRegistry.registerEventHandler(bizId, new AppEnvironment());
        } else {
            tracker.logError("a3753.b101271.c388188.d512342",
                    "PopupWindowHandler", "popupWindow url is null");
        }
        // Both branches end here, so the result is true even when the URL is empty.
        return true;
    }
}
