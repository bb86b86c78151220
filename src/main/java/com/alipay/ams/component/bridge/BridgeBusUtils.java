/*
 * Registers a handler on a bus and subscribes a BridgeEventSubscriber wrapping it on the default
 * BusManager; with a null bus it only reports a tracking event.
 */
package com.alipay.ams.component.bridge;

import app.bus.BusManager;
import com.alipay.ams.component.tracker.EventTracker;
import v4.BridgeEventSubscriber;

public class BridgeBusUtils {
  public static void registerEventHandler(
      BridgeBus bridgeBus, BridgeBus.BridgeEventHandler bridgeEventHandler) {
    if (null == bridgeBus) {
      EventTracker.create("bridgeBusAdapterUtils_registerEventHandlerToBus_error")
          .addParam("errorMessage", "BridgeBus cannot be null!")
          .report();
    } else {
      bridgeBus.addHandler(bridgeEventHandler);
      BusManager.getDefault().subscribe(new BridgeEventSubscriber(bridgeEventHandler));
    }
  }
}
