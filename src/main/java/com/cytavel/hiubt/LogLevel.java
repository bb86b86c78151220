/*
 * String names for the debug, info and error logging levels.
 */
package com.cytavel.hiubt;

public interface LogLevel {
  String LEVEL_DEBUG = "debug";
  String LEVEL_INFO = "info";
  String LEVEL_ERROR = "error";
}
