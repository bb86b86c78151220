/*
 * Compile-time build constants: debug off, release build type and package name.
 */
package rensanix;

public final class RensaNixConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.cytavel.overseas.allpay.common";
}
