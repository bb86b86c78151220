/*
 * Compile-time build constants: debug off, release build type, package name.
 */
package mapbase;

public final class MapBaseConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.cytavel.fmap.oho_base_map";
}
