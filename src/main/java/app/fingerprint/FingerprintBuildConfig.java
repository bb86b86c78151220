/*
 * Build constants for the device fingerprint library, describing a release, non-debug build with
 * an empty flavor and fixed version values.
 */
package app.fingerprint;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class FingerprintBuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.cytavel.devicefingerprint";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 10300;

  public static final String VERSION_NAME = "1.3.0";
}
