/*
 * Does in one class what BaseLogger, LogcatLogger and FileLogger split up: filtering and
 * formatting, chunked logcat output and optional file output. Every public log method calls log().
 * log() filters the call, adds the optional prefix, and prints to logcat through printChunked. It
 * may then append the same line to a file through a lazily created AsyncFileWriter. configure()
 * sets all flags at once and requires a file path when enabling.
 */
package com.cytavel.android.component.logger.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Deprecated
public class LegacyLogger implements Logger {

    /**
     * Fallback when a call passes an empty tag.
     */
    private String tag = "HLLogger";
    private boolean showLocation;
    private boolean enabled;
    private boolean writeToFile;
    private boolean errorToFile;
    private String logFilePath;

    /**
     * VERBOSE (2) is below DEBUG (3), so verbose() calls are always dropped.
     */
    private static final int DEBUG_LEVEL = Log.DEBUG;
    /**
     * Messages of this length or longer are split by printChunked.
     */
    private static final int MAX_CHUNK_LENGTH = 2000;

    /**
     * Created on the first file write; volatile so that the double-checked creation in
     * writeLogToFile publishes it fully to other threads.
     */
    private volatile AsyncFileWriter fileWriter;
    private final byte[] lock = new byte[0];

    /**
     * One SimpleDateFormat per thread, since that class is not thread-safe.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT_HOLDER =
            new ThreadLocal<DateFormat>() {
                @Override
                protected DateFormat initialValue() {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                }
            };

    public LegacyLogger(String tag) {
        this.tag = tag;
    }

    public LegacyLogger() {
    }

    private void writeLogToFile(String tag, String msg, Throwable tr) {
        String time = formatDate(new Date());

        // The path and the enabled flag are captured when the writer is created; a later change to
        // logFilePath does not affect an existing writer.
        if (fileWriter == null) {
            synchronized (lock) {
                if (fileWriter == null) {
                    fileWriter = new AsyncFileWriter(logFilePath, isEnabled());
                }
            }
        }

        // Seven spaces separate time, tag and message. A throwable adds two more lines with the
        // same time: its message and its stack trace.
        String log = time + "       " + tag + "       " + msg;
        fileWriter.write(log + "\n");

        if (tr != null) {
            String errorMsg = time + "       " + tr.getLocalizedMessage();
            fileWriter.write(errorMsg + "\n");
            String exception = time + "       " + Log.getStackTraceString(tr);
            fileWriter.write(exception + "\n");
        }
    }

    private String appendCallerInfo(String msg) {

        if (showLocation) {
            if (TextUtils.isEmpty(msg)) return msg;
            // The frame index depends on the exact call chain from the public method through log
            // and this method; adding a wrapper changes which frame is reported.
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[5];
            msg = "[ " + Thread.currentThread().getName() + ": "
                    + traceElement.getFileName() + ": " + traceElement.getLineNumber()
                    + ": " + traceElement.getMethodName() + "() ] _____ "
                    + msg;
        }


        return msg;
    }

    private String resolveTag(String tag) {
        return TextUtils.isEmpty(tag) ? getTag() : tag;
    }

    /**
     * Static and shared by all instances; the ThreadLocal still gives each thread its own
     * formatter.
     */
    private static synchronized String formatDate(Date date) {
        return DATE_FORMAT_HOLDER.get().format(date);
    }

    /**
     * Localized message first, then the printStackTrace output; a null throwable yields an empty
     * string.
     */
    private static String stackTraceToString(Throwable tr) {
        if (tr == null) return "";
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        if (!TextUtils.isEmpty(tr.getLocalizedMessage())) {
            pw.println(tr.getLocalizedMessage());
        }

        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private static boolean isLoggable(int level) {
        return level >= DEBUG_LEVEL;
    }

    private void log(int logLevel, String tag, String message, Throwable t) {
        if (enabled) {
            if (isLoggable(logLevel)) {
                // An empty message with a null throwable is dropped; with a throwable, the stack
                // trace becomes the message. A throwable sent along with a non-empty message is
                // not output by printChunked; the file path writes it after the line.
                if (TextUtils.isEmpty(message)) {
                    if (t == null) {
                        return;
                    }
                    message = stackTraceToString(t);
                }

                if (TextUtils.isEmpty(message)) return;

                tag = resolveTag(tag);

                message = appendCallerInfo(message);

                printChunked(logLevel, tag, message, t);

                // Error-level lines reach the file when errorToFile is set, even if writeToFile is
                // off. The file line includes the caller prefix, followed by the throwable if any.
                if (writeToFile || (errorToFile && logLevel == Log.ERROR)) {
                    writeLogToFile(tag, message, t);
                }
            }
        }
    }

    /**
     * All five fields are assigned before the check, so they keep the new values even when the
     * exception is thrown. A null path is rejected only when enabling. An empty path passes here,
     * and the writer task then ends without opening a file.
     */
    public void configure(boolean enabled, boolean writeToFile, boolean showLocation, boolean errorToFile, String logFilePath) {
        this.enabled = enabled;
        this.writeToFile = writeToFile;
        this.showLocation = showLocation;
        this.errorToFile = errorToFile;
        this.logFilePath = logFilePath;
        if (enabled && logFilePath == null) {
            throw new IllegalArgumentException("请指定log的文件路径 logFilePath");
        }
    }

    /**
     * Keeps the current enabled and showLocation values, so it throws when logging is enabled and
     * logFilePath is null.
     */
    public void configureFileLogging(boolean writeToFile, boolean errorToFile, String logFilePath) {
        configure(enabled, writeToFile, showLocation, errorToFile, logFilePath);
    }

    @Override
    public void debug(String msg) {
        log(Log.DEBUG, getTag(), msg, null);

    }

    @Override
    public void error(String msg) {
        log(Log.ERROR, getTag(), msg, null);
    }

    @Override
    public void info(String msg) {
        log(Log.INFO, getTag(), msg, null);
    }

    @Override
    public void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    @Override
    public void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    @Override
    public void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    @Override
    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    @Override
    public void errorThrowable(String msg, Throwable tr) {
        log(Log.ERROR, getTag(), msg, tr);
    }

    @Override
    public void verbose(String msg) {
        log(Log.VERBOSE, getTag(), msg, null);
    }

    @Override
    public void warn(String msg) {
        log(Log.WARN, getTag(), msg, null);
    }

    @Override
    public void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    @Override
    public void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void debugThrowable(String msg, Throwable tr) {
        log(Log.DEBUG, getTag(), msg, tr);
    }

    @Override
    public void warnThrowable(String msg, Throwable tr) {
        log(Log.WARN, getTag(), msg, tr);
    }

    @Override
    public boolean isShowLocation() {
        return showLocation;
    }

    @Override
    public void debug(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * Messages under 2000 characters go out in one call, even if they contain newlines. ASSERT
     * level is sent through Log.wtf; every other level goes through Log.println.
     */
    private void printChunked(int logLevel, String tag, String message, Throwable t) {

        if (message.length() < MAX_CHUNK_LENGTH) {

            if (logLevel == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(logLevel, tag, message);
            }
        } else {

            // Split by line, then ensure each line can fit into Log's maximum length.
            for (int i = 0, length = message.length(); i < length; i++) {
                // Example: a 4500-character message without newlines prints the parts [0,2000),
                // [2000,4000) and [4000,4500). With newlines, each line is cut the same way. The
                // loop's i++ then steps over the newline itself, so no part contains one.
                int newline = message.indexOf("\n", i);
                newline = newline != -1 ? newline : length;
                do {
                    // Ending at min(newline, i + 2000) keeps a part from crossing a line end; an
                    // empty line between two newlines yields an empty part.
                    int end = Math.min(newline, i + MAX_CHUNK_LENGTH);
                    String part = message.substring(i, end);
                    if (logLevel == Log.ASSERT) {
                        Log.wtf(tag, part);
                    } else {
                        Log.println(logLevel, tag, part);
                    }
                    i = end;
                } while (i < newline);
            }

        }

    }

    /**
     * Returns the configured path, which can differ from the one an already created writer is
     * using.
     */
    public String getLogFilePath() {
        return logFilePath;
    }

    public boolean isWriteToFile() {
        return writeToFile;
    }

    public boolean isErrorToFile() {
        return errorToFile;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public void setErrorToFile(boolean errorToFile) {
        this.errorToFile = errorToFile;
    }

    public void setWriteToFile(boolean writeToFile) {
        this.writeToFile = writeToFile;
    }
}
