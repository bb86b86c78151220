/*
 * Compile-time constants: debugging off, release build type, and the package name string.
 */
package com.cytavel.anole.web.gmap;

public final class GMapConstants {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE =  "release";
    public static final String PACKAGE_NAME = "com.cytavel.anole.web.gmap";
}
