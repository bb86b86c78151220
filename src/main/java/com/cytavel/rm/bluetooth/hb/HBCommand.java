/*
 * Wraps one Bluetooth command's bytes together with their CRC-16, computed once at construction by
 * HBPackageData.crc16. The string constructors accept either hex text or plain text encoded with
 * the platform default charset.
 */
package com.cytavel.rm.bluetooth.hb;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 蓝牙指令数据
 */
public class HBCommand {
    private byte[] data;
    private byte[] crc16;

    public HBCommand(byte[] data) {
        this.data = data;
        this.crc16 = HBPackageData.crc16(data);
    }

    /**
     * source 默认为hex字符串
     */
    public HBCommand(String source) {
        this(source, true);
    }

    /**
     * @param isHexStr source是否为hex字符串
     */
    public HBCommand(String source, boolean isHexStr) {
        //判断source是否为hex字符串，如果不是当做普通字符串处理
        if (isHexStr) {
            // Each pair of hex characters becomes one byte, so "0A1F" gives 0x0A, 0x1F; length / 2
            // truncates, so an odd trailing character is ignored.
            ByteBuffer buffer = ByteBuffer.allocate(source.length() / 2);
            char[] _data = new char[2];
            for (int i = 0; i < source.length() / 2; i++) {
                _data[0] = source.charAt(2 * i);
                _data[1] = source.charAt(2 * i + 1);
                int val = Integer.parseInt(new String(_data, 0, 2), 16);
                buffer.put((byte) (val & 0xFF));
            }
            this.data = buffer.array();
        } else {
            this.data = source.getBytes();
        }
        this.crc16 = HBPackageData.crc16(data);
    }

    /**
     * check crc16
     */
    public boolean checkCRC(byte[] _crc16) {
        // Compares against a CRC freshly computed from the current data, not the stored value.
        return Arrays.equals(_crc16, HBPackageData.crc16(data));
    }

    public byte[] getCRC16() {
        return crc16;
    }

    public byte[] getData() {
        return data;
    }

    public String getSource() {
        return HexUtils.byteArrayToString(data);
    }
}
