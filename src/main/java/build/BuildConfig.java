package build;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "cn.dreamtobe.okdownload.filedownloader";
  public static final String BUILD_TYPE = "release";
}
