package app.pay.util;

import app.callback.CallbackChecker;
import app.config.AppConfig;
import app.result.EventResult;
import app.result.ResultError;
import app.result.StatusResult;
import com.alipay.ams.component.z1.c_2;

/**
 * Invokes merchant-supplied event and result callbacks without letting their exceptions reach the
 * caller.
 */
public class CallbackUtils {

    /**
     * Does nothing unless an event callback is set. This method does not consult CallbackChecker.
     * An exception from onEvent is caught and passed on only as errorMessage.
     */
    public static void reportEventCallback(AppConfig appConfig, String eventCode, String eventReason, String processResult, String scene){
        if(appConfig != null && appConfig.getEventCallback() != null){
            c_2.d(scene, "a3753.b101271.c388189.d512353")
                    .b("sdk_event_eventCallback")
                    .c("eventCode", eventCode)
                    .c("eventMessage", eventReason)
                    .c("processResult", processResult)
                    .j();
            EventResult eventResult = EventResult.create(eventReason, processResult);
            try {
                appConfig.getEventCallback().onEvent(eventCode, eventResult);
                c_2.d(scene, "a3753.b101271.c388217.d513210")
                        .c("eventCode", eventCode)
                        .c("eventReason", eventReason)
                        .c("processResult", processResult)
                        .j();
            } catch (Exception e) {
                c_2.d(scene, "a3753.b101271.c388189.d513207")
                        .c("eventCode", eventCode)
                        .c("eventReason", eventReason)
                        .c("processResult", processResult)
                        .c("errorMessage", e.getMessage())
                        .j();
            }
        }
    }

    public static boolean tryEventCallback(AppConfig appConfig, String eventCode, String eventReason){
        return tryReportEventCallback(appConfig, eventCode, eventReason, "singleton");
    }

    /**
     * Only this entry point honours CallbackChecker.isCallbackBlocked. Returns true once the
     * callback was invoked, even if it threw, because reportEventCallback catches the exception.
     * processResult is always null here.
     */
    public static boolean tryReportEventCallback(AppConfig appConfig, String eventCode, String eventReason, String scene){
        if(appConfig != null && appConfig.getEventCallback() != null && !CallbackChecker.isCallbackBlocked(appConfig)){
            reportEventCallback(appConfig, eventCode, eventReason, null, scene);
            return true;
        }
        return false;
    }

    /**
     * Returns true only after onResult and the calls following it complete. Any exception gives
     * false, even when onResult itself already ran.
     */
    public static boolean tryResultCallback(AppConfig appConfig, String status, ResultError error, String scene) {
        try {
            if (appConfig != null && appConfig.getResultCallback() != null) {
                StatusResult statusResult = StatusResult.create(status, error);
                appConfig.getResultCallback().onResult(statusResult);
                c_2 tracker = c_2.d(scene, "a3753.b101271.c388193.d634363");
                tracker.c("resultMessage", statusResult.toString());
                if (error != null) {
                    tracker.c("eventCode", error.getCode())
                            .c("eventMessage", error.getMessage())
                            .c("traceId", error.getTraceId());
                }
                tracker.j();
                return true;
            }
        } catch (Exception e) {
            c_2.d(scene, "a3753.b101271.c388189.d513207")
                    .c("errorMessage", e.getMessage())
                    .j();
        }
        return false;
    }

    public static void reportEventCallbackDefault(AppConfig appConfig, String eventCode, String eventReason, String processResult){
        reportEventCallback(appConfig, eventCode, eventReason, processResult, "singleton");
    }

    /**
     * Same contract as tryResultCallback, but uses the result listener and records nothing on
     * success.
     */
    public static boolean trySendResult(AppConfig appConfig, String status, ResultError error, String scene) {
        try {
            if (appConfig != null && appConfig.getResultListener() != null) {
                StatusResult statusResult = StatusResult.create(status, error);
                appConfig.getResultListener().onResult(statusResult);
                return true;
            }
        } catch (Exception e) {
            c_2.d(scene, "a3753.b101271.c388189.d513207")
                    .c("errorMessage", e.getMessage())
                    .j();
        }
        return false;
    }


}
