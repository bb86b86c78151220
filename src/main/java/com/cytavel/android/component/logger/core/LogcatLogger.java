/*
 * Sends messages from BaseLogger to logcat and cuts long ones, so each call carries at most 2000
 * characters.
 */
package com.cytavel.android.component.logger.core;

import android.util.Log;

public final class LogcatLogger extends BaseLogger {

  private static final int MAX_CHUNK_LENGTH = 2000;


  @Override
  protected void print(int logLevel, String tag, String message, Throwable t) {

    // Under 2000 characters the message goes out whole. Otherwise it is split per line, and each
    // line into parts of at most 2000 characters; for example, 2500 characters give parts of 2000
    // and 500.
    if(message.length() < MAX_CHUNK_LENGTH){

      if (logLevel == Log.ASSERT) {
        Log.wtf(tag, message);
      } else {
        Log.println(logLevel, tag, message);
      }
    }else{

      // Split by line, then ensure each line can fit into Log's maximum length.
      for (int i = 0, length = message.length(); i < length; i++) {
        int newline = message.indexOf("\n", i);
        newline = newline != -1 ? newline : length;
        do {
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


}
