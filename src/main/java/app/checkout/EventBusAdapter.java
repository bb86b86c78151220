/*
 * Bridges bus messages to an EventHandler. It subscribes under the handler's name, parses each
 * message's data into an ActionEvent and passes it to canHandle. Parse or handler exceptions are
 * logged to analytics instead of thrown. onMessage always returns null, so senders never get a
 * reply message.
 */
package app.checkout;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;

import bridge.EventHandler;

import com.alipay.ams.component.event.ActionEvent;

public class EventBusAdapter extends BusSubscriber {

    public final EventHandler handler;
    public final AnalyticsService tracker;

    public EventBusAdapter(String scene, EventHandler handler) {
        super();
        this.handler = handler;
        this.tracker = ServiceRegistry.getInstance(scene).getService(AnalyticsService.TAG, AnalyticsService.class);
    }

    @Override
    public String[] actionNames() {
        return new String[]{handler.getName()};
    }

    @Override
    public BusMessage onMessage(BusCallContext callContext, BusMessage message) {
        try {
            ActionEvent event = ActionEvent.parse(message.getData());
            handler.canHandle(event);
        } catch (Exception e) {
            tracker.logError("a3753.b101271.c388188.d512342", "EventHandlerBusAdapter", e.getMessage());
        }
        return null;
    }
}
