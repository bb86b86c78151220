/*
 * Offers static logging entry points whose bodies are empty, so each call returns without output;
 * the private constructor blocks instantiation.
 */
package com.bumptech.glideMock.util.pool;

public final class Logger2 {
  private static final int MAX_TAG_LENGTH = 127;
  private static final boolean DEBUG = false;

  private static String truncateTag(String tag) {
    // A tag longer than 127 characters keeps only its first 126; for example, a 200-character tag
    // comes back with 126 characters, and shorter tags are returned unchanged.
    return (tag.length() > MAX_TAG_LENGTH) ? tag.substring(0, MAX_TAG_LENGTH - 1) : tag;
  }

  private Logger2() {}

  public static void logMessage(String message) {}

  public static void logWithValue(String message, Object value1) {}

  public static void logWithTwoValues(String message, Object value1, Object value2) {}

  public static void logWithThreeValues(
          String message, Object value1, Object value2, Object value3) {}

  public static void logEmpty() {}
}
