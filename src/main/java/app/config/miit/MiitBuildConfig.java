package app.config.miit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class MiitBuildConfig {
  /**
   * Generated constants for a release build, so DEBUG is false.
   */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.bun.miitmdid";

  public static final String BUILD_TYPE = "release";
}
