/*
 * Holds compile-time build constants for the database package: a release build with debugging
 * turned off.
 */
package dalvaria;

/**
 * 数据库包的构建配置信息
 */
public final class BundleBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.cytavel.dalvaria";
    public static final String BUILD_TYPE = "release";
}
