package com.talrelia.cknetworking.utils;

/**
 * Big-endian number fields of the TCP frames: a frame starts with its body length as an 8-byte
 * long, and the protocols carry 4-byte ints (lengths, result codes, terminal type) and 8-byte longs
 * (timestamps).
 */
public final class PacketUtils {

    private PacketUtils() {
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** The 8-byte length that precedes each frame body. */
    public static byte[] encodeLength(long length) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) length;
            length >>>= 8;
        }
        return bytes;
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    public static long readLong(byte[] data, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }
}
