/*
 * Writes log lines to a file through an AsyncFileWriter that is created on first use. BaseLogger's
 * filtering runs first. print() then passes a line on when writeToFile is set, or when errorToFile
 * is set and the level is ERROR. Both flags start false, so nothing is written until one of them
 * is set.
 */
package com.cytavel.android.component.logger.core;

import android.util.Log;

import java.util.Date;

public class FileLogger extends BaseLogger {

  private boolean writeToFile;
  private boolean errorToFile;
  private String logFilePath;




  private volatile AsyncFileWriter fileWriter;
  private final byte[] lock = new byte[0];

  private FileLogger() {

  }

  private void writeLogToFile(String tag, String msg, Throwable tr) {
    String time = formatDate(new Date());

    // Double-checked creation on a volatile field. The path and the enabled flag are read only
    // here, so a later setLogFilePath does not redirect an existing writer.
    if (fileWriter == null) {
      synchronized (lock) {
        if (fileWriter == null) {
          fileWriter = new AsyncFileWriter(logFilePath,isEnabled());
        }
      }
    }

    // Each entry is time, tag and message separated by seven spaces. A throwable adds two lines
    // with the same timestamp: one with its message and one with its stack trace.
    String log = time + "       " + tag + "       " + msg;
    fileWriter.write(log + "\n");

    if (tr != null) {
      String errorMsg = time + "       " + tr.getLocalizedMessage();
      fileWriter.write(errorMsg + "\n");
      String exception = time + "       " + Log.getStackTraceString(tr);
      fileWriter.write(exception + "\n");
    }
  }

  @Override
  protected void print(int logLevel, String tag, String message, Throwable t) {
    if(writeToFile || (errorToFile && logLevel == Log.ERROR)){
          writeLogToFile(tag, message, t);
    }

  }

  public FileLogger(String logFilePath) {
    this.logFilePath = logFilePath;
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
