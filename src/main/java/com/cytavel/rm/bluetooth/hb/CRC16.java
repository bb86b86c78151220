package com.cytavel.rm.bluetooth.hb;

/**
 * 锁车通讯的 CRC16 校验（CCITT：多项式 0x1021，初值 0xFFFF，不反转）
 */
public class CRC16 {

    /**
     * Returns the 16-bit checksum in the low bits of the int; HBPackageData splits it high byte
     * first.
     */
    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
