package app.download.config;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class DownloadBuildConfig {
  /**
   * Generated release constants for the download connection library.
   */
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.cytavel.okdownload.connection.okhttp";

  public static final String BUILD_TYPE = "release";
}
