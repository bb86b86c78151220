package com.alipay.ams.component.framework.bridge;

import com.alipay.ams.component.bridge.BridgeBus;
import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

/**
 * checkoutToSdkMessage: a page event (the bridge event JSON) for the checkout's bridge, whose
 * handlers answer it; an event waiting to be sent on boot for the same name is released.
 */
public class CheckoutEventJSPlugin extends JSPlugin {
    public BridgeBus bridgeBus;

    public CheckoutEventJSPlugin(BridgeBus bridgeBus) {
        this.bridgeBus = bridgeBus;
    }

    @JSPluginAction
    public void checkoutToSdkMessage(JSPluginContext context, String param) throws Exception {
        if (bridgeBus == null) {
            context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
            return;
        }
        BridgeBus.BridgeEvent event = BridgeBus.BridgeEvent.fromJson(param);
        BridgeBus.PendingEvent pending = bridgeBus.pendingEvents.get(event.getEventName());
        if (pending != null) {
            pending.triggered = true;
        }
        boolean handled = bridgeBus.notifyEvent(event.getEventName(), event);
        context.sendJSONResponse("{\"success\":true,\"handled\":" + handled + "}");
    }

    public void destroy() {
        bridgeBus = null;
    }
}
