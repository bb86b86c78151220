/*
 * Wraps a slice of caller bytes in a framed record: an 8-byte magic, a 4-byte flags word and a
 * 4-byte length, followed by the payload. The record is built once in the constructor into a heap
 * buffer.
 */
package com.cytavel.hlog;

import java.nio.ByteBuffer;

public class LogEntry {

    /**
     * Readers stop at the first record whose leading long differs from this value.
     */
    public static final long ENTRY_MAGIC = -1518889748221104281L;
    public static final int ENTRY_HEADER_SIZE = 16;

    private byte[] data;
    private int offset;
    private int length;
    private int level;
    private int type;

    private ByteBuffer buffer;

    public LogEntry(byte[] data) {
        this.data = data;
        this.offset = 0;
        this.length = data.length;
        this.level = 0;
        this.type = 0;
        buildBuffer();
    }

    public LogEntry(byte[] data, int offset, int size) {
        this.data = data;
        this.offset = offset;
        this.length = size;
        this.level = 0;
        this.type = 0;
        buildBuffer();
    }

    public LogEntry(byte[] data, int offset, int size, int level, int type) {
        this.data = data;
        this.offset = offset;
        this.length = size;
        this.level = level;
        this.type = type;
        buildBuffer();
    }

    public byte[] toByteArray() {
        return buffer.array();
    }

    public int getLength() {
        return length;
    }

    public int getTotalSize() {
        return length + ENTRY_HEADER_SIZE;
    }

    /**
     * The buffer is sized exactly to header plus payload, so toByteArray returns the whole record.
     * With offset 3 and size 5, bytes 3..7 of data follow the 16-byte header, 21 bytes in total.
     */
    private void buildBuffer() {
        buffer = ByteBuffer.allocate(length + ENTRY_HEADER_SIZE);
        buffer.putLong(ENTRY_MAGIC);
        buffer.putInt(encodeFlags());
        buffer.putInt(length);
        buffer.put(data, offset, length);
    }

    /**
     * The low two bits of level go in bits 0-1 and the low two bits of type in bits 2-3. For
     * example, level 2 and type 1 give 2 | 4 = 6.
     */
    private int encodeFlags() {
        return ((level & 0x03) | ((type << 0x02) & 0x0C));
    }
}
