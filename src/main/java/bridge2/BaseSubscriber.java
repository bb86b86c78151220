/*
 * Abstract subscriber type that extends BusSubscriber without adding members.
 */
package bridge2;

import app.bus.BusSubscriber;

public abstract class BaseSubscriber extends BusSubscriber {
}
