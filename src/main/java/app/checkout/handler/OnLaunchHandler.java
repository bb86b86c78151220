/*
 * Runs the SDK-side setup when the page reports onLaunch. Every call binds the page's web view to
 * the ApiBusManager and tracks the time since the AnalyticsService was last updated. The remaining
 * steps run only when EventCenter.tryConsume succeeds: a performance timestamp, registration of
 * default bridge APIs, cancelling the drop-in timeout, and a PAGE_BIZ_LOADED record.
 */
package app.checkout.handler;

import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsService;
import app.analytics.PerformanceReportService;
import app.analytics.ServiceRegistry;
import app.bridge3.BusRegistry;
import bridge.EventHandler;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.event.ActionEvent;
import com.alipay.ams.component.event.EventCenter;
import com.alipay.ams.component.page.PageEvent;
import app.pagemonitor.PageMonitor;
import webview.plugin.ApiBusManager;

public class OnLaunchHandler extends EventHandler {
    public final String instanceId;
    public final AnalyticsService checkoutStore;
    public final ApiBusManager trackingManager;
    public final ContainerService pageController;
    public final EventCenter eventCenter;

    public OnLaunchHandler(String instanceId) {
        this.instanceId = instanceId;
        checkoutStore = ServiceRegistry.getInstance(instanceId).getService(AnalyticsService.TAG, AnalyticsService.class);
        trackingManager = ServiceRegistry.getInstance(instanceId).getService(ApiBusManager.TAG, ApiBusManager.class);
        pageController = ServiceRegistry.getInstance(instanceId).getService(ContainerService.serviceName, ContainerService.class);
        eventCenter = ServiceRegistry.getInstance(instanceId).getService("EventCenter", EventCenter.class);
    }

    @Override
    public boolean canHandle(ActionEvent actionEvent) {
        trackingManager.bindWebView(pageController.getWebView());
        Map<String, Object> eventParams = new HashMap<>();
        // If the last update was 1500 ms ago, duration is 1500. This is tracked on every onLaunch,
        // repeats included, because it comes before the consume check.
        long duration = System.currentTimeMillis() - checkoutStore.getLastUpdateTime();
        eventParams.put("duration", duration);
        checkoutStore.trackEvent("a3753.b101271.c388189.d512359", eventParams);

        // onLaunch is handled only once
        if (!eventCenter.tryConsume("onLaunch")) {
            AlipayLog.error("OnLaunchEventHandlers", "Event: onLaunch already consumed");
            return false;
        }

        PerformanceReportService performanceReportService = ServiceRegistry.getInstance(instanceId).getService(PerformanceReportService.TAG, PerformanceReportService.class);
        performanceReportService.addTimestamp("sdk_onLaunch");

        AlipayLog.info("OnLaunchEventHandlers", "Event: onLaunch");

        // Default APIs are registered only on the consumed launch, after the performance timestamp
        // is recorded.
        BusRegistry.registerDefaultApis(instanceId);

        if (pageController.isDropIn()) {
            // Only drop-in pages have their timeout cancelled here.
            pageController.cancelTimeout();
        }

        // The load record uses the web view's original URL and is skipped when there is no web
        // view.
        if (pageController.getWebView() != null) {
            PageMonitor.record(PageEvent.PAGE_BIZ_LOADED, System.currentTimeMillis(), pageController.getWebView().getOriginalUrl(), null);
        }

        return true;
    }

    @Override
    public String getName() {
        return "onLaunch";
    }


}
