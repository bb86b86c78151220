/*
 * Routes log calls through a replaceable printer, dropping any call whose level priority is below
 * a global threshold. Each level method asks isLoggable first. If the message is dropped it
 * returns 0; otherwise it returns whatever the printer returns, which for the default
 * AndroidLogPrinter is the android.util.Log result. The threshold and the printer are static and
 * shared by every caller, so setMinLevel and setLogger affect all later calls.
 */
package com.alipay.plus.webview.kit.log;

import android.util.Log;

/**
 * Logger util.
 */
public final class AlipayLog {

    /**
     * Defaults to INFO (3), so VERBOSE and DEBUG calls are dropped until setMinLevel lowers the
     * threshold.
     */
    private static LogLevel minLevel = LogLevel.INFO;
    private static LogPrinter logger = new AndroidLogPrinter();

    public static int debug(String tag, String msg) {
        if (isLoggable(LogLevel.DEBUG)) {
            return 0;
        }
        return logger.print(LogLevel.DEBUG, tag, msg);
    }

    public static int debug(String tag, String msg, Throwable tr) {
        if (isLoggable(LogLevel.DEBUG)) {
            return 0;
        }
        return logger.printWithThrowable(LogLevel.DEBUG, tag, msg, tr);
    }

    @Deprecated
    public static int error(String tag, String msg) {
        if (isLoggable(LogLevel.ERROR)) {
            return 0;
        }
        return logger.print(LogLevel.ERROR, tag, msg);
    }

    @Deprecated
    public static int error(String tag, String msg, Throwable tr) {
        if (isLoggable(LogLevel.ERROR)) {
            return 0;
        }
        return logger.printWithThrowable(LogLevel.ERROR, tag, msg, tr);
    }

    public static int info(String tag, String msg) {
        if (isLoggable(LogLevel.INFO)) {
            return 0;
        }
        return logger.print(LogLevel.INFO, tag, msg);
    }

    public static int info(String tag, String msg, Throwable tr) {
        if (isLoggable(LogLevel.INFO)) {
            return 0;
        }
        return logger.printWithThrowable(LogLevel.INFO, tag, msg, tr);
    }

    public static int verbose(String tag, String msg) {
        if (isLoggable(LogLevel.VERBOSE)) {
            return 0;
        }
        return logger.print(LogLevel.VERBOSE, tag, msg);
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        if (isLoggable(LogLevel.VERBOSE)) {
            return 0;
        }
        return logger.printWithThrowable(LogLevel.VERBOSE, tag, msg, tr);
    }

    public static int warn(String tag, String msg) {
        if (isLoggable(LogLevel.WARN)) {
            return 0;
        }
        return logger.print(LogLevel.WARN, tag, msg);
    }

    public static int warn(String tag, String msg, Throwable tr) {
        if (isLoggable(LogLevel.WARN)) {
            return 0;
        }
        return logger.printWithThrowable(LogLevel.WARN, tag, msg, tr);
    }

    /**
     * Passes a null message so the printer can log the throwable alone.
     */
    public static int warn(String tag, Throwable tr) {
        if (isLoggable(LogLevel.WARN)) {
            return 0;
        }
        return logger.printWithThrowable(LogLevel.WARN, tag, null, tr);
    }

    /**
     * True means the call is dropped. With the threshold at INFO (3), DEBUG (2) gives 2 < 3, which
     * is true, so debug returns 0 without printing; WARN (4) gives false and prints.
     */
    private static boolean isLoggable(LogLevel logLevel) {
        return logLevel.priority < minLevel.priority;
    }

    /**
     * A null printer is ignored, so the current printer stays in place.
     */
    public static void setLogger(LogPrinter logger) {
        if (logger == null) {
            return;
        }
        AlipayLog.logger = logger;
    }

    /**
     * ALL (0) lets every level through, since no level's priority is below 0; NONE (6) drops every
     * level, since VERBOSE to ERROR are 1 to 5.
     */
    public static void setMinLevel(LogLevel minLevel) {
        AlipayLog.minLevel = minLevel;
    }

    public static class AndroidLogPrinter implements LogPrinter {

        /**
         * Maps each level to the matching android.util.Log call; ALL and NONE fall through to the
         * info default.
         */
        @Override public int print(LogLevel logLevel, String tag, String msg) {
            switch (logLevel) {
                case VERBOSE:
                    return Log.v(tag, msg);
                case DEBUG:
                    return Log.d(tag, msg);
                case INFO:
                    return Log.i(tag, msg);
                case WARN:
                    return Log.w(tag, msg);
                case ERROR:
                    return Log.e(tag, msg);
                default:
                    return Log.i(tag, msg);
            }
        }

        @Override public int printWithThrowable(LogLevel logLevel, String tag, String msg,
            Throwable tr) {
            switch (logLevel) {
                case VERBOSE:
                    return Log.v(tag, msg, tr);
                case DEBUG:
                    return Log.d(tag, msg, tr);
                case INFO:
                    return Log.i(tag, msg, tr);
                case WARN:
                    // With no message, as from warn(tag, tr), the throwable-only overload is used.
                    if (msg == null) {
                        return Log.w(tag, tr);
                    }
                    return Log.w(tag, msg, tr);
                case ERROR:
                    return Log.e(tag, msg, tr);
                default:
                    return Log.i(tag, msg, tr);
            }
        }
    }

    public enum LogLevel {
        ALL(0), VERBOSE(1), DEBUG(2), INFO(3), WARN(4), ERROR(5), NONE(6);

        /**
         * isLoggable compares these numbers; a higher number means a more severe level.
         */
        public final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    /**
     * An implementation passed to setLogger receives every call that passes the threshold.
     */
    public interface LogPrinter {
        int print(LogLevel priority, String tag, String msg);

        int printWithThrowable(LogLevel priority, String tag, String msg, Throwable tr);
    }
}
