/*
 * Static helpers that build and send EventTracker events. Error reporters use the event name
 * event_important_error at ERROR level with one tracking id. Log reporters use event_important_log
 * with no level and a second id. Methods without an appId send under "default", while the ForApp
 * variants take the app id instead. In every method the action is stored under errorName.
 */
package monitoring;

import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

public class MonitorReporter {

    public static void reportError(String action, String resultMessage) {
        // The error message goes under errorMessage; reportErrorForApp below builds the same event
        // for a given appId.
        EventTracker.create("default", "a3753.b101271.c388188.d512345")
                .setEventName("event_important_error")
                .level(AlipayLog.LogLevel.ERROR)
                .put("errorName", action).put("errorMessage", resultMessage)
                .send();
    }

    public static void reportErrorForApp(String appId, String action, String resultMessage) {
        EventTracker.create(appId, "a3753.b101271.c388188.d512345")
                .setEventName("event_important_error")
                .level(AlipayLog.LogLevel.ERROR)
                .put("errorName", action).put("errorMessage", resultMessage)
                .send();
    }

    public static void reportLogForApp(String appId, String action, String resultMessage) {
        EventTracker.create(appId, "a3753.b101271.c388193.d512370")
                .setEventName("event_important_log")
                .put("errorName", action).put("resultMessage", resultMessage)
                .send();
    }

    /**
     * throwable must be non-null, because getMessage() is called on it unconditionally.
     */
    public static void reportException(String action, Throwable throwable) {
        EventTracker.create("default", "a3753.b101271.c388188.d512345")
                .setEventName("event_important_error")
                .level(AlipayLog.LogLevel.ERROR)
                .put("errorName", action).put("errorMessage", throwable.getMessage())
                .send();
    }

    public static void reportExceptionForApp(String appId, String action, Throwable throwable) {
        EventTracker.create(appId, "a3753.b101271.c388188.d512345")
                .setEventName("event_important_error")
                .level(AlipayLog.LogLevel.ERROR)
                .put("errorName", action).put("errorMessage", throwable.getMessage())
                .send();
    }

    /**
     * Log events keep the message under resultMessage rather than errorMessage.
     */
    public static void reportLog(String action, String resultMessage) {
        EventTracker.create("default", "a3753.b101271.c388193.d512370")
                .setEventName("event_important_log")
                .put("errorName", action).put("resultMessage", resultMessage)
                .send();
    }

    /**
     * Adds the caller's params string as a third field. The overload below takes an appId first,
     * so a call with four strings selects that one.
     */
    public static void reportLogWithParams(String action, String resultMessage, String params) {
        EventTracker.create("default", "a3753.b101271.c388193.d512370")
                .setEventName("event_important_log")
                .put("errorName", action).put("resultMessage", resultMessage)
                .put("params", params)
                .send();
    }

    public static void reportLogWithParams(String appId, String action, String resultMessage, String params) {
        EventTracker.create(appId, "a3753.b101271.c388193.d512370")
                .setEventName("event_important_log")
                .put("errorName", action).put("resultMessage", resultMessage)
                .put("params", params)
                .send();
    }
}
