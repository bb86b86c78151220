/*
 * Build-time constants for the environment component: a release build with debugging off, an empty
 * flavor name, version name 1.0.9 and version code 10080.
 */
package app.environment;

public final class BuildInfo {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.cytavel.android.component.environment";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR_NAME = "";

    public static final int VERSION_CODE = 10080;

    public static final String VERSION_NAME = "1.0.9";
}
