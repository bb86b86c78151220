/*
 * Fixed networking flags: debugging off, a release build type and a package name.
 */
package app.networking;

public final class NetworkConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String PACKAGE_NAME = "com.cytavel.library.networking.user";
    public static final String BUILD_TYPE = "release";
}
