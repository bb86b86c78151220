/*
 * Declares only the two loading action names; subclasses supply the handling.
 */
package app.bridge.subscriber;

import app.bus.BusSubscriber;

public abstract class LoadingSubscriber extends BusSubscriber {
    @Override
    public String[] actionNames() {
        return new String[]{"showLoading", "dismissLoading"};
    }
}
