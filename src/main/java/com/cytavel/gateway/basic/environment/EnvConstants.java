/*
 * Profile tags that environments switch on, plus the H5 base URL and path pieces that
 * H5Environment joins into page URLs.
 */
package com.cytavel.gateway.basic.environment;

public class EnvConstants {
    public static final String DEV = "dev";
    public static final String FAT = "fat";
    public static final String UAT = "uat";
    public static final String VUAT = "vuat";
    public static final String PRE = "pre";
    public static final String EMPTY = "";
    public static final String LATEST = "latest";
    public static final String BASE_H5_URL = "https://m.h5.example/ebike-h5/";
    public static final String ACTIVITY_PATH = "/activity/common";
}
