/*
 * Compile-time flags for a release, non-debug build, plus the payment platform's package name.
 */
package pay.config;

/**
 * Build configuration constants.
 */
public final class AppConfig {

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String PLATFORM_PACKAGE = "com.cytavel.overseas.allpay.platform";
}
