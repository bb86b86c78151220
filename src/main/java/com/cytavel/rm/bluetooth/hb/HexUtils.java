package com.cytavel.rm.bluetooth.hb;

import app.security.DigestUtils;

/**
 * 十六进制工具
 */
public class HexUtils {

    /**
     * Two lower-case hex digits per byte, e.g. {0x0A, 0xFF} gives "0aff". A null array gives "".
     */
    public static String byteArrayToString(byte[] data) {
        return DigestUtils.toHexString(data);
    }
}
