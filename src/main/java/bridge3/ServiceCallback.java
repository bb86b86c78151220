/*
 * Callback receiving an event name and an EventResult.
 */
package bridge3;

import app.result.EventResult;

public interface ServiceCallback {
    void onServiceResult(String event, EventResult error);
}
