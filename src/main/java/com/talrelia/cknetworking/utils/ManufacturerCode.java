/*
 * Maps a device brand name to a two-character manufacturer code string. getManufacturerCode
 * compares the brand against each BRAND_ constant, ignoring case, and returns the CODE_ constant
 * paired with it. A null, empty or unmatched brand gives CODE_UNKNOWN.
 */
package com.talrelia.cknetworking.utils;

import android.text.TextUtils;

/**
 * 厂商编码
 */
public class ManufacturerCode {
    // 厂牌
    public static final String BRAND_NEXUS = "nexus";
    public static final String BRAND_PIXEL = "pixel";
    public static final String BRAND_XIAOMI = "xiaomi";
    public static final String BRAND_HUAWEI = "huawei";
    public static final String BRAND_OPPO = "oppo";
    public static final String BRAND_VIVO = "vivo";
    public static final String BRAND_MEIZU = "meizu";
    public static final String BRAND_HONOR = "honor";
    public static final String BRAND_SMARTISAN = "smartisan";
    public static final String BRAND_REDMI = "redmi";
    public static final String BRAND_ZTE = "zte";
    // 编码值

    public static final String CODE_UNKNOWN = "00";  // 未知
    /**
     * getManufacturerCode never returns this code, since no brand maps to it.
     */
    public static final String CODE_RESERVED = "99";
    /**
     * Every code is a two-character string, so every result of getManufacturerCode has length 2.
     */
    public static final String CODE_NEXUS = "01";      // nexus
    public static final String CODE_PIXEL = "02";      // pixel
    public static final String CODE_XIAOMI = "03";     // xiaomi
    public static final String CODE_HUAWEI = "04";     // huawei
    public static final String CODE_OPPO = "05";       // oppo
    public static final String CODE_VIVO = "06";       // vivo
    public static final String CODE_MEIZU = "07";     // meizu
    public static final String CODE_HONOR = "08";      // honor
    public static final String CODE_SMARTISAN = "09";  // smartisan
    public static final String CODE_REDMI = "10";      // redmi
    public static final String CODE_ZTE = "11";        // zte

    /**
     * 根据brand获取厂家编码
     *
     * @param brand 厂牌
     * @return 厂家编码
     */
    public static String getManufacturerCode(String brand) {
        // A null or empty brand gives "00" without any comparison.
        if (TextUtils.isEmpty(brand)) {
            return CODE_UNKNOWN;
        }
        // Matching covers the whole string and ignores case: a brand that differs only in letter
        // case matches, but one with extra words or surrounding spaces falls through to "00".
        if (BRAND_NEXUS.equalsIgnoreCase(brand)) {
            return CODE_NEXUS;
        } else if (BRAND_PIXEL.equalsIgnoreCase(brand)) {
            return CODE_PIXEL;
        } else if (BRAND_XIAOMI.equalsIgnoreCase(brand)) {
            return CODE_XIAOMI;
        } else if (BRAND_HUAWEI.equalsIgnoreCase(brand)) {
            return CODE_HUAWEI;
        } else if (BRAND_OPPO.equalsIgnoreCase(brand)) {
            return CODE_OPPO;
        } else if (BRAND_VIVO.equalsIgnoreCase(brand)) {
            return CODE_VIVO;
        } else if (BRAND_MEIZU.equalsIgnoreCase(brand)) {
            return CODE_MEIZU;
        } else if (BRAND_HONOR.equalsIgnoreCase(brand)) {
            return CODE_HONOR;
        } else if (BRAND_SMARTISAN.equalsIgnoreCase(brand)) {
            return CODE_SMARTISAN;
        } else if (BRAND_REDMI.equalsIgnoreCase(brand)) {
            return CODE_REDMI;
        } else if (BRAND_ZTE.equalsIgnoreCase(brand)) {
            return CODE_ZTE;
        } else {
            return CODE_UNKNOWN;
        }
    }

}
