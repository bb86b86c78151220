/*
 * Static front end to LoggerHub. The methods without a tag parameter log under the fixed TAG,
 * while the tagged variants pass the caller's tag straight through.
 */
package app.logging;

import com.cytavel.android.component.logger.core.LoggerHub;

/**
 * @Description: 日志入口，统一调LoggerHub
 */
public final class AppLog {
    private AppLog() {
    }

    /**
     * Tag applied by all methods that take no tag of their own.
     */
    private static final String TAG = "easybike";
    /**
     * Verbose has no level of its own here; it is logged through LoggerHub.debug, the same as
     * debug.
     */
    public static void verbose(String msg) {
        LoggerHub.debug(TAG, msg);
    }

    public static void debug(String msg) {
        LoggerHub.debug(TAG, msg);
    }

    /**
     * Logs under TAG, forwarding the tag argument as the second argument to LoggerHub.error along
     * with the throwable.
     */
    public static void error(String tag, Throwable throwable) {
        LoggerHub.error(TAG, tag, throwable);
    }

    public static void info(String msg) {
        LoggerHub.info(TAG, msg);
    }

    public static void warn(String msg) {
        LoggerHub.warn(TAG, msg);
    }

    public static void setFileOutput(boolean enabled) {
        LoggerHub.setEnabled(enabled);
    }

    public static void setSilent(boolean silent) {
    }

    /**
     * Debug enablement is expressed as LoggerHub location display; no log level is changed.
     */
    public static void setDebugEnabled(boolean enabled) {
        LoggerHub.setShowLocation(enabled);
    }

    /**
     * Fatal messages are written at warn level, as are fatalWithTag and both fatal throwable
     * variants.
     */
    public static void fatal(String msg) {
        LoggerHub.warn(TAG, msg);
    }

    public static void fatalWithThrowable(String msg, Throwable throwable) {
        LoggerHub.warn(TAG, msg, throwable);
    }

    public static void verboseWithTag(String tag, String msg) {
        LoggerHub.debug(tag, msg);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable throwable) {
        LoggerHub.debug(tag, msg, throwable);
    }

    public static void debugWithTag(String tag, String msg) {
        LoggerHub.debug(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        LoggerHub.error(tag, msg, throwable);
    }

    public static void infoWithTag(String tag, String msg) {
        LoggerHub.info(tag, msg);
    }

    public static void warnWithTag(String tag, String msg) {
        LoggerHub.warn(tag, msg);
    }

    public static void fatalWithTag(String tag, String msg) {
        LoggerHub.warn(tag, msg);
    }

    public static void fatalWithThrowableTagged(String tag, String msg, Throwable throwable) {
        LoggerHub.warn(tag, msg, throwable);
    }
}
