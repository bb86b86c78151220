package callback;

import monitoring.MonitorReporter;

/**
 * Called once with the result of a background request, or with the error that ended it.
 */
public abstract class Callback2<T> {

    public abstract void callback(T value);

    public void onError(Exception e) {
        MonitorReporter.reportException("Callback2.onError", e);
    }
}
