package app.config.ride;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class RideBuildConfig {
  /**
   * Generated constants for a release build, so DEBUG is false.
   */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.hb.ride";

  public static final String BUILD_TYPE = "release";
}
