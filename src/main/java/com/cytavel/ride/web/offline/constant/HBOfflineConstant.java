/*
 * Shared names for offline web packages: config file, image cache, root directory with cur, new,
 * old and temp subdirectories, zip suffix, preference store and log tag.
 */
package com.cytavel.ride.web.offline.constant;

/**
 * Just constant
 */

public interface HBOfflineConstant {
    String CONFIG_FILE_NAME = "offweb.json";
    String IMG_CACHE_NAME = "img";

    String ROOT_DIR_NAME = "hb_offline_web";
    String CUR_DIR_NAME = "cur";
    String NEW_DIR_NAME = "new";
    String OLD_DIR_NAME = "old";
    String TEMP_DIR_NAME = "temp";
    String ZIP_SUFFIX = ".zip";

    String MODULE_SP_NAME = "off_web_sp";
    String OFFLINE_TAG = "OfflinePackage";
}
