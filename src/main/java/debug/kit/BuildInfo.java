/*
 * Compile-time constants that mark a release build with debugging off.
 */
package debug.kit;

public final class BuildInfo {
    public final static boolean DEBUG = false;
    public final static String BUILD_TYPE = "release";
    public final static String PACKAGE_NAME = "com.cytavel.doraemonkitnoop";
}
