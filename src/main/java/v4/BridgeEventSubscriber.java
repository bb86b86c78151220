package v4;

import com.alipay.ams.component.bridge.BridgeBus;

import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import monitoring.MonitorReporter;

/**
 * Hands a page event published on the bus under a bridge handler's event name to the handler; the
 * message data is the bridge event JSON.
 */
public class BridgeEventSubscriber extends BusSubscriber {
    public final BridgeBus.BridgeEventHandler handler;

    public BridgeEventSubscriber(BridgeBus.BridgeEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public String[] actionNames() {
        return new String[]{handler.getEventName()};
    }

    @Override
    public BusMessage onMessage(BusCallContext context, BusMessage message) {
        try {
            handler.handleEvent(BridgeBus.BridgeEvent.fromJson(message.getData()));
        } catch (Exception e) {
            MonitorReporter.reportException("BridgeEventSubscriber " + handler.getEventName(), e);
        }
        return null;
    }
}
