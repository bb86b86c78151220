package monitoring;

import com.alipay.ams.component.z1.c_2;
import com.alipay.plus.webview.kit.log.AlipayLog;

/**
 * Each method builds one event and sends it. Variants without an app id use "default". Monitor
 * resolves that to a monitor registered under "default", or else to the default monitor.
 */
public class MonitorReporter {

    /**
     * Errors carry the ERROR level and event_important_error. Logs use a different code and set no
     * level.
     */
    public static void reportError(String action, String resultMessage) {
        c_2.d("default", "a3753.b101271.c388188.d512345")
                .b("event_important_error")
                .a(AlipayLog.c_2.ERROR)
                .c("errorName", action).c("errorMessage", resultMessage)
                .j();
    }

    public static void reportErrorForApp(String appId, String action, String resultMessage) {
        c_2.d(appId, "a3753.b101271.c388188.d512345")
                .b("event_important_error")
                .a(AlipayLog.c_2.ERROR)
                .c("errorName", action).c("errorMessage", resultMessage)
                .j();
    }

    /**
     * Logs reuse the "errorName" key for the action, so both kinds of event share the same field
     * name.
     */
    public static void reportLogForApp(String appId, String action, String resultMessage) {
        c_2.d(appId, "a3753.b101271.c388193.d512370")
                .b("event_important_log")
                .c("errorName", action).c("resultMessage", resultMessage)
                .j();
    }

    /**
     * A null throwable throws NullPointerException here. A throwable without a message records a
     * null errorMessage.
     */
    public static void reportException(String action, Throwable throwable) {
        c_2.d("default", "a3753.b101271.c388188.d512345")
                .b("event_important_error")
                .a(AlipayLog.c_2.ERROR)
                .c("errorName", action).c("errorMessage", throwable.getMessage())
                .j();
    }

    public static void reportExceptionForApp(String appId, String action, Throwable throwable) {
        c_2.d(appId, "a3753.b101271.c388188.d512345")
                .b("event_important_error")
                .a(AlipayLog.c_2.ERROR)
                .c("errorName", action).c("errorMessage", throwable.getMessage())
                .j();
    }

    public static void reportLog(String action, String resultMessage) {
        c_2.d("default", "a3753.b101271.c388193.d512370")
                .b("event_important_log")
                .c("errorName", action).c("resultMessage", resultMessage)
                .j();
    }

    /**
     * Same as reportLog, plus a "params" field.
     */
    public static void reportLogWithParams(String action, String resultMessage, String params) {
        c_2.d("default", "a3753.b101271.c388193.d512370")
                .b("event_important_log")
                .c("errorName", action).c("resultMessage", resultMessage)
                .c("params", params)
                .j();
    }

    public static void reportLogWithParams(String appId, String action, String resultMessage, String params) {
        c_2.d(appId, "a3753.b101271.c388193.d512370")
                .b("event_important_log")
                .c("errorName", action).c("resultMessage", resultMessage)
                .c("params", params)
                .j();
    }
}
