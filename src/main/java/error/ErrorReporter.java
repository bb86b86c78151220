package error;

import app.bus.BusMessage;
import monitoring.MonitorReporter;

/**
 * Reports what went wrong on the message bus.
 */
public class ErrorReporter {

    public static void reportMessage(BusMessage message) {
        MonitorReporter.reportError("BusManager.dispatch", "no subscriber for " + message);
    }

    public static void reportException(BusMessage message, Throwable t) {
        MonitorReporter.reportException("BusManager.dispatch " + message.getActionName(), t);
    }

    public static void report(String actionName, Throwable t) {
        MonitorReporter.reportException("SubscriberResolver " + actionName, t);
    }
}
