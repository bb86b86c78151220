/*
 * Build constants for the DBFlow package: a release, non-debug build with version code 49 and
 * empty version name and flavor.
 */
package dbflow;

public final class DbFlowBuildConfig {

  public static final String PACKAGE_NAME = "com.raizlabs.android.dbflow";
  public static final String VERSION_NAME = "";
  public static final String FLAVOR = "";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 49;
}
