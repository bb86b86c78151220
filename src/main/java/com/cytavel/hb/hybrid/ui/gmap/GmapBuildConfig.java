/*
 * Build constants for the gmap module: its application id, a release build type, and debug off.
 */
package com.cytavel.hb.hybrid.ui.gmap;

public final class GmapBuildConfig {
    public static final String APPLICATION_ID = "com.cytavel.hb.hybrid.ui.gmap";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
