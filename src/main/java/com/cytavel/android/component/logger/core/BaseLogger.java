/*
 * Filters, formats and routes log calls for subclasses. Every public Logger method goes through
 * log(). log() drops the call when the logger is disabled or the level is below DEBUG, turns an
 * empty message with a throwable into its stack trace, and fills in the tag. It then optionally
 * prefixes the caller's location and hands the result to the subclass's print(). The enabled and
 * location flags are per instance; the date formatter is per thread.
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

/**
 * Shared filtering and formatting for Logger implementations; subclasses only decide in print()
 * where a finished message goes. Nothing is logged until setEnabled(true).
 */
public abstract class BaseLogger implements Logger{

  /**
   * Used when a call passes an empty tag; the no-argument constructor keeps this default.
   */
  private String tag="HLLogger";
  private boolean showLocation;
  private boolean enabled;
  /**
   * Android's DEBUG is 3 and VERBOSE is 2, so isLoggable rejects every verbose() call.
   */
  private static final int DEBUG_LEVEL=Log.DEBUG;

  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the pattern gives
   * millisecond precision.
   */
  private static final ThreadLocal<DateFormat> DATE_FORMAT_HOLDER =
      new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
          return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        }
  };

  // Index of the logging call's caller in the current thread's stack trace
  private static int CALLER_STACK_DEPTH = 5;

  public BaseLogger(String tag) {
    this.tag = tag;
  }

  public BaseLogger() {
  }

  /**
   * Receives a non-empty message and a non-empty tag. t may be null; when the original message was
   * empty, t's stack trace is already the message.
   */
  protected abstract void print(int logLevel,String tag,String message,Throwable t);

  private String appendCallerInfo(String msg){

    if(showLocation){
      if(TextUtils.isEmpty(msg)) return msg;
      // Index 5 depends on the exact chain of frames from getStackTrace through this method, log
      // and the public Logger method. Adding or removing a wrapper method changes which frame is
      // reported.
      StackTraceElement traceElement = Thread.currentThread().getStackTrace()[CALLER_STACK_DEPTH];
      msg = "[ " + Thread.currentThread().getName() + ": "
          + traceElement.getFileName() + ": " + traceElement.getLineNumber()
          + ": " + traceElement.getMethodName() + "() ] _____ "
          + msg;
    }



    return msg;
  }

  private String resolveTag(String tag){
    return TextUtils.isEmpty(tag)?getTag():tag;
  }

  /**
   * Protected so that subclasses can timestamp their own output.
   */
  protected static synchronized String formatDate(Date date) {
    return DATE_FORMAT_HOLDER.get().format(date);
  }

  /**
   * Returns the localized message on its own line, followed by the full printStackTrace output; a
   * null throwable gives an empty string.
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

  private void log(int logLevel,String tag,String message,Throwable t){
    if(enabled){
      if (isLoggable(logLevel)) {
        // An empty message with no throwable is dropped; with a throwable, the stack trace becomes
        // the message.
        if (TextUtils.isEmpty(message)) {
          if (t == null) {
            return;
          }
          message = stackTraceToString(t);
        }

        // Covers a throwable whose rendered trace is still empty.
        if (TextUtils.isEmpty(message)) return;

        // An empty tag falls back to this logger's own tag.
        tag=resolveTag(tag);

        message=appendCallerInfo(message);

        print(logLevel,tag,message,t);

      }
    }
  }

  /**
   * The one-argument variants log under this logger's own tag.
   */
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

  /**
   * Loggers start disabled, so nothing reaches print() until this is called with true, for example
   * through LoggerHub.setEnabled.
   */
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
}
