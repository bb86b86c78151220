package app.buildinfo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "4.9.1";
    public static final String LIBRARY_PACKAGE_NAME = "com.adyen.checkout.core";
}
