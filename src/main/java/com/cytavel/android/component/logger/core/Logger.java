/*
 * Common contract for the loggers here: leveled log calls with or without a tag or throwable, plus
 * the enabled and location switches. BaseLogger and LegacyLogger implement it, and LoggerHub
 * forwards each call to every registered instance.
 */
package com.cytavel.android.component.logger.core;

public interface Logger {


    void debug(String msg);

    void error(String msg);

    void info(String msg);

    void debug(String tag, String msg);

    void error(String tag, String msg);

    void info(String tag, String msg);

    void setShowLocation(boolean showLocation);

    void errorThrowable(String msg, Throwable tr);

    void verbose(String msg);

    void warn(String msg);

    void verbose(String tag, String msg);

    void warn(String tag, String msg);

    void setEnabled(boolean enabled);

    void debugThrowable(String msg, Throwable tr);

    void warnThrowable(String msg, Throwable tr);

    boolean isShowLocation();

    void debug(String tag, String msg, Throwable tr);

    boolean isEnabled();

    void warn(String tag, String msg, Throwable tr);

    void error(String tag, String msg, Throwable tr);

    String getTag();

}
