/*
 * Delivers SDK events and status results to the callbacks held in AppConfig and records each
 * delivery with EventTracker. Event callbacks go through reportEventCallback, either directly or
 * via tryReportEventCallback, which also honours CallbackChecker's block. Result callbacks and
 * result listeners each receive a StatusResult built from status and error. An exception thrown by
 * a callback is caught and tracked and does not reach the caller.
 */
package app.pay.util;

import config.CallbackChecker;
import config.AppConfig;
import app.result.EventResult;
import app.result.ResultError;
import app.result.StatusResult;
import com.alipay.ams.component.tracker.EventTracker;

public class CallbackUtils {

    /**
     * Does nothing without a service callback. Tracks one event before the call and a second after
     * it returns. If the callback throws, an error event with the message is sent instead of the
     * second event.
     */
    public static void reportEventCallback(AppConfig appConfig, String eventCode, String eventReason, String processResult, String scene){
        if(appConfig != null && appConfig.getServiceCallback() != null){
            EventTracker.create(scene, "a3753.b101271.c388189.d512353")
                    .setEventName("sdk_event_eventCallback")
                    .put("eventCode", eventCode)
                    .put("eventMessage", eventReason)
                    .put("processResult", processResult)
                    .send();
            EventResult eventResult = EventResult.create(eventReason, processResult);
            try {
                appConfig.getServiceCallback().onServiceResult(eventCode, eventResult);
                EventTracker.create(scene, "a3753.b101271.c388217.d513210")
                        .put("eventCode", eventCode)
                        .put("eventReason", eventReason)
                        .put("processResult", processResult)
                        .send();
            } catch (Exception e) {
                EventTracker.create(scene, "a3753.b101271.c388189.d513207")
                        .put("eventCode", eventCode)
                        .put("eventReason", eventReason)
                        .put("processResult", processResult)
                        .put("errorMessage", e.getMessage())
                        .send();
            }
        }
    }

    public static boolean tryEventCallback(AppConfig appConfig, String eventCode, String eventReason){
        return tryReportEventCallback(appConfig, eventCode, eventReason, "singleton");
    }

    /**
     * Returns true when the callback was invoked, even if it threw, since reportEventCallback
     * swallows that exception. Returns false when there is no config, no callback, or
     * CallbackChecker blocks it. processResult is passed as null.
     */
    public static boolean tryReportEventCallback(AppConfig appConfig, String eventCode, String eventReason, String scene){
        if(appConfig != null && appConfig.getServiceCallback() != null && !CallbackChecker.isCallbackBlocked(appConfig)){
            reportEventCallback(appConfig, eventCode, eventReason, null, scene);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the result callback ran and the tracking event was sent; that event
     * adds the error's code, message and trace id when error is non-null. If the callback or the
     * tracking throws, an error event is tracked and false is returned.
     */
    public static boolean tryResultCallback(AppConfig appConfig, String status, ResultError error, String scene) {
        try {
            if (appConfig != null && appConfig.getResultCallback() != null) {
                StatusResult statusResult = StatusResult.create(status, error);
                appConfig.getResultCallback().onResponse(statusResult);
                EventTracker tracker = EventTracker.create(scene, "a3753.b101271.c388193.d634363");
                tracker.put("resultMessage", statusResult.toString());
                if (error != null) {
                    tracker.put("eventCode", error.getCode())
                            .put("eventMessage", error.getMessage())
                            .put("traceId", error.getTraceId());
                }
                tracker.send();
                return true;
            }
        } catch (Exception e) {
            EventTracker.create(scene, "a3753.b101271.c388189.d513207")
                    .put("errorMessage", e.getMessage())
                    .send();
        }
        return false;
    }

    public static void reportEventCallbackDefault(AppConfig appConfig, String eventCode, String eventReason, String processResult){
        reportEventCallback(appConfig, eventCode, eventReason, processResult, "singleton");
    }

    /**
     * Works like tryResultCallback but delivers to the result listener, and no success event is
     * tracked.
     */
    public static boolean trySendResult(AppConfig appConfig, String status, ResultError error, String scene) {
        try {
            if (appConfig != null && appConfig.getResultListener() != null) {
                StatusResult statusResult = StatusResult.create(status, error);
                appConfig.getResultListener().onData(statusResult);
                return true;
            }
        } catch (Exception e) {
            EventTracker.create(scene, "a3753.b101271.c388189.d513207")
                    .put("errorMessage", e.getMessage())
                    .send();
        }
        return false;
    }


}
