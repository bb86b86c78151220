package com.syvoro.blelibrary.model;

import com.cytavel.rm.bluetooth.hb.HexUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 字节数据及其CRC校验码
 */
public class HexPayload {

    //数据字节
    private byte[] data;

    //校验码
    private byte[] checksum;

    /**
     * 构造函数
     * <p>
     * 将16进制编码字符串转换为字节buffer
     *
     * @param hex16String 16进制字符串
     */
    public HexPayload(String hex16String) {
        this(hex16String,true);
    }

    /**
     * 构造函数
     * <p>
     * 将16进制编码字符串转换为字节buffer
     *
     * @param value 字符串
     * @param isHexString 是否是hex字符串
     */
    public HexPayload(String value, boolean isHexString) {
        //decode hex-string to bytes
        if(isHexString) {

            // Two hex chars make one byte, and an odd trailing char is ignored: "0A1" gives
            // {0x0A}. A non-hex char makes Integer.parseInt throw NumberFormatException.
            ByteBuffer byteBuffer = ByteBuffer.allocate(value.length() / 2);
            char[] charPair = new char[2];//2 hex-char for 1 byte

            for (int i = 0; i < value.length() / 2; i++) {
                charPair[0] = value.charAt(i * 2);
                charPair[1] = value.charAt(i * 2 + 1);
                byteBuffer.put((byte) (Integer.parseInt(new String(charPair, 0, 2), 16) & 0xFF));
            }

            data = byteBuffer.array();
        }else {
            // Uses the platform default charset.
            data = value.getBytes();
        }
        // The CRC is computed once here. Later edits to the array returned by getData() do not
        // change getChecksum().
        checksum = HbPacket.computeCrc(data);
    }

    /**
     * 构造函数，以字节数组作为payload
     *
     * @param data 字节数组
     */
    public HexPayload(byte[] data) {
        // The array is stored as given, not copied.
        this.data = data;
        checksum = HbPacket.computeCrc(this.data);
    }

    /**
     * 验证传入的校验码是否与此payload的校验码一致
     *
     * @param checksum 需要验证的校验码
     * @return 是否通过验证
     */
    public boolean matchesChecksum(byte[] checksum) {
        // Recomputes the CRC from the current data instead of using the cached checksum.
        return Arrays.equals(checksum,HbPacket.computeCrc(data));
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * 将数据字节转换为字符串
     *
     * @return 字节转换为字符串的结果
     */
    public String toDecimalId() {
        return HexUtils.byteArrayToString(data);
    }
}
