/*
 * Build constants for a release, non-debug build: application id, empty flavor, version code
 * 100000 and version name 1.0.0.
 */
package account.buildconfig;

public final class AccountBuildConfig {

    public static final java.lang.String APPLICATION_ID = "com.example.sample_account_module";

    public static final java.lang.String BUILD_TYPE = "release";

    public static final java.lang.String FLAVOR = "";

    public static final int VERSION_CODE = 100000;

    public static final java.lang.String VERSION_NAME = "1.0.0";

    public static final boolean DEBUG = false;
}
