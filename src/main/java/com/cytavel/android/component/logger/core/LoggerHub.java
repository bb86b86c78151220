/*
 * Static fan-out point for logging. Each method forwards the call to every registered Logger. The
 * loop iterates a copy-on-write list, so logging needs no lock while loggers are added or removed.
 * A LogcatLogger is registered when the class loads; it stays silent until setEnabled(true)
 * reaches it. The registration methods lock the list, so check-then-add stays atomic.
 */
package com.cytavel.android.component.logger.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LoggerHub {

  private static final List<Logger> loggers = new CopyOnWriteArrayList<Logger>();

  /**
   * Only stored and returned; the logging methods do not read it, so output depends on each
   * logger's own enabled state.
   */
  private static boolean enabled=true;

  static{
    addLogger(new LogcatLogger());
  }

  public static void addLogger(Logger logger){

    synchronized (loggers){
      // Duplicates are found with equals, which for the loggers shown is identity, so two separate
      // instances of one class can both be registered.
      if(loggers.contains(logger)) return;
      loggers.add(logger);
    }
  }

  public static boolean removeLogger(Logger logger){
    synchronized (loggers){
      return loggers.remove(logger);
    }
  }

  /**
   * Matches the exact runtime class, not subclasses, and returns the first match or null.
   */
  public static Logger findLogger(Class<? extends Logger> clazz){
    synchronized (loggers){
      for (Logger logger : loggers) {
        if(logger.getClass()==clazz) {
            return logger;
        }
      }
    }
    return null;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Applies to the loggers registered now; one added later keeps its own state until this is
   * called again.
   */
  public static void setEnabled(boolean enabled) {
    LoggerHub.enabled = enabled;
    for (Logger logger : loggers) {
      logger.setEnabled(enabled);
    }
  }

  /**
   * Tagless calls pass the hub's default tag, so the loggers' own tags are not used.
   */
  public static void debug(String msg) {
    for (Logger logger : loggers) {
      logger.debug(getDefaultTag(),msg);
    }
  }

  public static void error(String msg) {
    for (Logger logger : loggers) {
      logger.error(getDefaultTag(),msg);
    }
  }

  public static void info(String msg) {

    for (Logger logger : loggers) {
      logger.info(getDefaultTag(),msg);
    }
  }

  public static void debug(String tag, String msg) {
    for (Logger logger : loggers) {
      logger.debug(tag, msg);
    }
  }

  public static void error(String tag, String msg) {

    for (Logger logger : loggers) {
      logger.error(tag, msg);
    }
  }

  public static void info(String tag, String msg) {

    for (Logger logger : loggers) {
      logger.info(tag, msg);
    }
  }

  public static void setShowLocation(boolean showLocation) {

    for (Logger logger : loggers) {
      logger.setShowLocation(showLocation);
    }
  }

  public static void errorThrowable(String msg, Throwable tr) {
    for (Logger logger : loggers) {
      logger.error(getDefaultTag(),msg,tr);
    }
  }

  public static String getDefaultTag() {
    return "HiLogger";
  }

  /**
   * Unlike the other tagless methods, this one lets each logger use its own tag.
   */
  public static void verbose(String msg) {
    for (Logger logger : loggers) {
      logger.verbose(msg);
    }
  }

  public static void warn(String msg) {

    for (Logger logger : loggers) {
      logger.warn(getDefaultTag(),msg);
    }
  }

  public static void verbose(String tag, String msg) {
    for (Logger logger : loggers) {
      logger.verbose(tag, msg);
    }
  }

  public static void warn(String tag, String msg) {
    for (Logger logger : loggers) {
      logger.warn(tag, msg);
    }
  }

  public static void debugThrowable(String msg, Throwable tr) {

    for (Logger logger : loggers) {
      logger.debug(getDefaultTag(),msg,tr);
    }
  }

  public static void warnThrowable(String msg, Throwable tr) {

    for (Logger logger : loggers) {
      logger.warn(getDefaultTag(),msg,tr);
    }
  }

  public static void debug(String tag, String msg, Throwable tr) {
    for (Logger logger : loggers) {
      logger.debug(tag, msg, tr);
    }
  }

  public static void warn(String tag, String msg, Throwable tr) {

    for (Logger logger : loggers) {
      logger.warn(tag, msg, tr);
    }
  }

  public static void error(String tag, String msg, Throwable tr) {
    for (Logger logger : loggers) {
      logger.error(tag, msg, tr);
    }
  }


}
