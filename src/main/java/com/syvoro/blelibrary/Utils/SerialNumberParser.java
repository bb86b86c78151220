/*
 * Walks length-prefixed records to the first one whose length byte is 12 and folds five of its
 * bytes into a decimal serial. It returns null if no record matches or the value is zero.
 */
package com.syvoro.blelibrary.Utils;

/**
 * 序列号解析器
 * <p>
 * 用于从字节数据中提取序列号
 */
public class SerialNumberParser {
    /**
     * 解析系列号
     *
     * @param values 需要解析的数据
     * @return 解析后的系列号，或者null
     */
    public static String parseSerialNumber(byte[] values) {
        int i = 0;
        int[] sn = new int[6];
        while (i < values.length) {
            int length = values[i] & 0xFF;
            i++;
            if (length == 12) {
                sn[0] = values[i + 9] & 0xFF;
                sn[1] = values[i + 5] & 0xFF;
                sn[2] = values[i + 10] & 0xFF;
                sn[3] = values[i + 8] & 0xFF;
                sn[4] = values[i + 6] & 0xFF;
                sn[5] = values[i + 7] & 0xFF;
                break;
            }
            i += length;
        }
        // With sn {1,2,3,4,5} the value is (1*256+2)*1000000 + 3*65536 + 4*256 + 5 = 258197637.
        long sn_value = (sn[0] * 256L + sn[1]) * 1000000L
                + sn[2] * 256L * 256
                + sn[3] * 256L
                + sn[4];
        if (sn_value > 0) {
            return Long.toString(sn_value);
        }
        return null;
    }
}
