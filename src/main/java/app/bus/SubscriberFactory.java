package app.bus;

/**
 * Supplies subscribers for actions nobody has subscribed to yet: when asked about an action it
 * may load one and subscribe it on the bus it is attached to.
 */
public abstract class SubscriberFactory {
    public BusManager registry;

    public void attach(BusManager bus) {
        this.registry = bus;
    }

    /**
     * True when a subscriber for the action is now on the bus.
     */
    public abstract boolean loadSubscriber(String actionName);

    public boolean accepts(String actionName) {
        return registry != null && loadSubscriber(actionName);
    }

    public void onError(BusMessage message, Throwable t) {
    }
}
