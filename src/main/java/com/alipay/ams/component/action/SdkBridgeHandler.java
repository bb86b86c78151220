package com.alipay.ams.component.action;

import android.app.Activity;

import com.alipay.ams.component.container2.ContainerCallback;
import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.core.AntomSdk;
import com.alipay.ams.component.event.ActionEvent;
import com.alipay.ams.component.event.EventCenter;
import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import app.analytics.ServiceRegistry;
import monitoring.MonitorReporter;
import retention.RetentionManager;
import ui.dialog.ConfirmDialog;

/**
 * The page's showPopup: the pre-rendered popup is shown once per flow, in the mode the page asks
 * for ("normal" or "fullscreen_transparent"), and the loading ends. A click on the popup's close
 * button then reports the page's declared close event and ends the flow, after the retention
 * dialog when the page asked for one.
 */
public class SdkBridgeHandler extends bridge.EventHandler {
    private static final String TAG = "SdkBridgeHandler";

    /**
     * A user action on the popup, by the tracking id it is reported under.
     */
    public static class BridgeEvent {
        public final String eventId;

        public BridgeEvent(String eventId) {
            this.eventId = eventId;
        }
    }

    public final AntomSdk sdk;
    public final Activity activity;
    public final String containerId;

    public SdkBridgeHandler(AntomSdk sdk, Activity activity, String containerId) {
        this.sdk = sdk;
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public String getName() {
        return "showPopup";
    }

    @Override
    public boolean canHandle(ActionEvent event) {
        ServiceRegistry registry = ServiceRegistry.getInstance(containerId);
        ContainerService container = registry.getService(ContainerService.serviceName, ContainerService.class);
        EventCenter eventCenter = registry.getService("EventCenter", EventCenter.class);
        if (container == null || eventCenter == null || !eventCenter.tryConsume("showPopup")) {
            AlipayLog.error(TAG, "Event: showPopup already consumed");
            return false;
        }
        if (container.isDropIn()) {
            return false;
        }
        container.cancelTimeout();
        container.hideLoading("showPopup");
        JSONObject data = event.getData();
        String mode = data == null ? "normal" : data.optString("mode", "normal");
        ContainerCallback.PresentationMode presentation = "fullscreen_transparent".equals(mode)
                ? ContainerCallback.PresentationMode.FULLSCREEN_TRANSPARENT : ContainerCallback.PresentationMode.NORMAL;
        if (!container.openPopupWebView(presentation)) {
            return false;
        }
        container.addEventListener("EVENT_POPUP_CLOSE_BUTTON_CLICK", new app.h5.event.EventHandler() {
            @Override
            public boolean handle(String target, String name, JSONObject eventData) {
                return onCloseClick(container);
            }
        });
        return true;
    }

    public final boolean onCloseClick(final ContainerService container) {
        final RetentionManager retention = RetentionManager.getInstance();
        if (retention.getCloseDialogData() != null && retention.isAllowRetention() && !retention.isDialogShown()
                && container.isActivityAlive()) {
            try {
                retention.showRetentionDialog(container.activityRef.get(), new ConfirmDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        close(container, "a3753.b101271.c388217.d512460");
                    }

                    @Override
                    public void onCancel() {
                        container.reportAnalytics(new BridgeEvent("a3753.b101271.c388193.d512432"));
                    }
                });
                return true;
            } catch (Exception e) {
                MonitorReporter.reportExceptionForApp(containerId, TAG, e);
            }
        }
        close(container, "a3753.b101271.c388193.d512445");
        return true;
    }

    public final void close(ContainerService container, String eventId) {
        container.reportUiState();
        container.reportAnalytics(new BridgeEvent(eventId));
        container.closeWebView();
        if (sdk != null) {
            sdk.resetBizFlow("close-button-click");
        }
    }
}
