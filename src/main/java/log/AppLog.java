/*
 * A static logging facade that forwards each call to LoggerHub, using the fixed tag easybike when
 * the caller gives none. It covers debug, info, warn, error and verbose levels, with tag and
 * throwable variants for most of them. All state lives in LoggerHub, so setFileLoggingEnabled and
 * setDebugEnabled change settings that apply to every later call from any caller.
 */
package log;

import android.util.Log;

import com.cytavel.android.component.logger.core.LoggerHub;

/**
 * Android日志输出辅助类
 */
@Deprecated
public final class AppLog {

    /**
     * Default tag for every overload that takes no tag argument.
     */
    private static final String TAG = "easybike";


    /**
     * Private constructor; the class is used only through its static methods.
     */
    private AppLog() {}

    public static void logDebug(String msg) {
        LoggerHub.debug(TAG, msg);
    }

    public static void logDebugWithTag(String tag, String msg) {
        LoggerHub.debug(tag, msg);
    }

    public static void logDebugWithTagAndThrowable(String tag, String msg, Throwable thrown) {
        LoggerHub.debug(tag, msg, thrown);
    }

    public static void logInfo(String msg) {
        LoggerHub.info(TAG, msg);
    }

    public static void logErrorWithTag(String tag, String msg) {
        LoggerHub.error(tag, msg);
    }

    public static void logErrorWithTagAndThrowable(String tag, String msg, Throwable thrown) {
        LoggerHub.error(tag, msg, thrown);
    }

    public static void logWarn(String msg) {
        LoggerHub.warn(TAG, msg);
    }

    public static void logInfoWithTag(String tag, String msg) {
        LoggerHub.info(tag, msg);
    }

    public static void logInfoWithTagAndThrowable(String tag, String msg, Throwable thrown) {
        // Unlike the other throwable variants, the stack trace is appended to the message text
        // after a newline rather than passed as a separate argument.
        LoggerHub.info(tag, msg + '\n' + Log.getStackTraceString(thrown));
    }

    public static void logVerbose(String msg) {
        LoggerHub.verbose(TAG, msg);
    }

    public static void logVerboseWithTag(String tag, String msg) {
        LoggerHub.verbose(tag, msg);
    }

    public static void logError(String msg) {
        LoggerHub.error(TAG, msg);
    }

    public static void logWarnWithTag(String tag, String msg) {
        LoggerHub.warn(tag, msg);
    }

    public static void logWarnWithTagAndThrowable(String tag, String msg, Throwable thrown) {
        LoggerHub.warn(tag, msg, thrown);
    }

    public static void logErrorWithThrowable(String msg, Throwable thrown) {
        LoggerHub.error(TAG, msg, thrown);
    }

    public static void logException(String msg, Throwable thrown) {
        // Logs at warn level, not error, under the default tag.
        LoggerHub.warn(TAG, msg, thrown);
    }

    public static void setNoOpLogging(boolean enabled) {
    }

    public static void setFileLoggingEnabled(boolean enabled) {
        LoggerHub.setEnabled(enabled) ;
    }

    public static void setDebugEnabled(boolean enabled) {
        // This flag switches LoggerHub's display of the calling location; it does not change any
        // level filter here.
        LoggerHub.setShowLocation(enabled);
    }
}
