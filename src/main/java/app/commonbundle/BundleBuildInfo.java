/*
 * Build-time constants for the common bundle: a release build with debugging turned off.
 */
package app.commonbundle;

public final class BundleBuildInfo {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.cytavel.commonbundle";

  public static final String BUILD_TYPE = "release";
}
