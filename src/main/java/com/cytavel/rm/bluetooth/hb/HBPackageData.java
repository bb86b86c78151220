/*
 * Builds and parses one link packet: two CRC bytes, a two-byte big-endian offset, one size byte
 * whose top bit marks the last packet, then the payload. The packet CRC covers offset, size and
 * all payload bytes, including a command CRC when the payload carries one. pack fills the fields
 * for sending, and unPack parses received bytes and verifies the CRC. setPackageData instead
 * stores raw bytes that getPackageData returns in place of the assembled fields. The nested
 * payload class holds the data plus an optional command-wide CRC and enforces the length limits.
 */
package com.cytavel.rm.bluetooth.hb;

import com.cytavel.rm.bluetooth.exception.CRCErrorException;
import com.cytavel.rm.bluetooth.exception.OverLengthException;
import com.cytavel.rm.bluetooth.exception.UnPackOutOfSizeException;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 锁车单车通讯数据包
 */
public class HBPackageData {
    //offset数据长度
    public final static int OFFSET_LENGTH = 2;
    //crc数据长度
    public final static int CRC_LENGTH = 2;
    //size数据长度
    public final static int SIZE_LENGTH = 1;
    //发送包最大长度         10进制为：20
    public final static int PACKAGE_DATA_MAX_LENGTH_WRITE = 0x14;
    //发送包时payload最大长度 10进制为：15
    public final static int PAYLOAD_LENGTH_WRITE = PACKAGE_DATA_MAX_LENGTH_WRITE - 5;
    //接收包最大长度         10进制为：23
    public final static int PACKAGE_DATA_MAX_LENGTH_READ = 0x17;
    //接收包时payload最大长度 10进制为：18
    public final static int PAYLOAD_LENGTH_READ = PACKAGE_DATA_MAX_LENGTH_READ - 5;

    /**
     * Packet CRC, high byte first, as produced by crc16.
     */
    private byte[] crc16;
    private byte[] offset;
    /**
     * Low 7 bits are the payload data length excluding any command CRC, and the top bit is the end
     * flag: 13 data bytes give 0x0D, or 0x8D on the last packet.
     */
    private byte size;
    private HBPackagePayload payload;
    /**
     * When non-null, getPackageData returns this and ignores the other fields.
     */
    private byte[] packageData = null;

    public void setPackageData(byte[] packageData) {
        this.packageData = packageData;
    }

    /**
     * 注意：每次调用都会新生成一个byte[]数组（ByteBuffer）
     */
    public boolean checkCRC(byte[] _crc16) {
        // Rebuilds the same offset, size and payload byte sequence that pack hashed.
        return Arrays.equals(_crc16, crc16(ByteBuffer.allocate(3 + payload.getPayloadData().length).put(offset).put(size).put(payload.getPayloadData()).array()));
    }

    public int getOffset() {
        // Big-endian: {0x01, 0x0F} gives 271.
        return ((offset[0] & 0xFF) << 8) + (offset[1] & 0xFF);
    }

    public byte[] getPackageData() {
        byte[] packageData = this.packageData;
        if (packageData != null) {
            return packageData;
        }
        return ByteBuffer.allocate(5 + payload.getPayloadData().length)
                .put(crc16)
                .put(offset)
                .put(size)
                .put(payload.getPayloadData()).array();
    }

    public HBPackageData pack(int _offset, boolean isEnd, HBPackagePayload _payload) {
        // Only the low 16 bits are kept: 0x1234 becomes {0x12, 0x34}.
        offset = new byte[]{(byte) ((_offset & 0xFF00) >> 8), (byte) (_offset & 0xFF)};
        // The payload pack methods cap data at 15 bytes, so the length fits below the end-flag
        // bit.
        byte _size = (byte) (_payload.getDataLength() & 0xFF);//length < 18
        size = isEnd ? (byte) (_size | 0x80) : _size;
        payload = _payload;
        crc16 = crc16(ByteBuffer.allocate(3 + _payload.getPayloadData().length).put(offset).put(size).put(_payload.getPayloadData()).array());
        return this;
    }

    public HBPackageData unPack(byte[] data) throws CRCErrorException, UnPackOutOfSizeException {
        // Input longer than 23 bytes is rejected before parsing.
        if (data.length > PACKAGE_DATA_MAX_LENGTH_READ) {
            throw new UnPackOutOfSizeException();
        }
        try {
            crc16 = Arrays.copyOfRange(data, 0, 2);
            offset = Arrays.copyOfRange(data, 2, 4);
            // A packet at offset 0 without the end flag is the first of several, and its payload
            // holds the 2-byte command CRC ahead of the size-counted data; for size 0x0D the read
            // covers 15 bytes after the header.
            size = Arrays.copyOfRange(data, 4, 5)[0];
            //多包数据的第一包带整条指令的crc
            boolean isHasCRC = !isEnd() && getOffset() == 0;
            //读取payload数据
            byte[] payloadData = Arrays.copyOfRange(
                    data,
                    5,
                    (isEnd() || !isHasCRC) ? (5 + getSize()) : (5 + getSize() + CRC_LENGTH)
            );
            // Arrays.copyOfRange pads with zeros when the range passes the input's end, so a
            // packet shorter than its size byte claims reaches the CRC check. Input under 5 bytes
            // throws the index exception caught below.
            payload = new HBPackagePayload().unPack(payloadData, isHasCRC);
            if (!checkCRC(crc16)) {
                throw new CRCErrorException();
            }
            return this;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new UnPackOutOfSizeException();
        }
    }

    /**
     * Keeps the low 16 bits of CRC16.crc16's result, high byte first.
     */
    public static byte[] crc16(byte[] data) {
        int crc = CRC16.crc16(data);
        byte[] out = new byte[2];
        out[0] = (byte) ((crc >> 8) & 0xFF);
        out[1] = (byte) (crc & 0xFF);
        return out;
    }

    public byte[] getCrc16() {
        return crc16;
    }

    public HBPackagePayload getPayload() {
        return payload;
    }

    public int getSize() {
        // Masks off the end flag.
        return size & 0x7F;
    }

    public boolean isEnd() {
        return (size & 0x80) != 0;
    }

    /**
     * Write limits are 15 data bytes, or 13 beside a command CRC; read limits are 18 and 16.
     */
    public static class HBPackagePayload {
        public final static int MAX_LENGTH_WRITE = PAYLOAD_LENGTH_WRITE;
        public final static int MAX_LENGTH_WITH_CRC_WRITE = PAYLOAD_LENGTH_WRITE - 2;
        public final static int MAX_LENGTH_READ = PAYLOAD_LENGTH_READ;
        public final static int MAX_LENGTH_WITH_CRC_READ = PAYLOAD_LENGTH_READ - 2;
        private byte[] crc16;
        private byte[] data;

        /**
         * With a command CRC this returns a new array of CRC then data; otherwise it returns the
         * data array itself.
         */
        public byte[] getPayloadData() {
            byte[] crc16 = this.crc16;
            if (crc16 != null) {
                return ByteBuffer.allocate(crc16.length + data.length)
                        .put(this.crc16)
                        .put(data)
                        .array();
            }
            return data;
        }

        public HBPackagePayload pack(byte[] _data) {
            if (_data.length > MAX_LENGTH_WRITE) {
                throw new OverLengthException("HBPackagePayload", MAX_LENGTH_WRITE);
            }
            data = _data;
            return this;
        }

        /**
         * When hasCRC is set, the first 2 bytes become the command CRC: a 17-byte input gives 2
         * CRC bytes and 15 data bytes.
         */
        public HBPackagePayload unPack(byte[] _data, boolean hasCRC) throws UnPackOutOfSizeException {
            if (_data.length > MAX_LENGTH_READ) {
                throw new UnPackOutOfSizeException();
            }
            if (hasCRC) {
                crc16 = Arrays.copyOfRange(_data, 0, 2);
                data = Arrays.copyOfRange(_data, 2, _data.length);
            } else {
                data = Arrays.copyOf(_data, _data.length);
            }
            return this;
        }

        /**
         * The CRC takes 2 of the 15 payload bytes, leaving at most 13 for data.
         */
        public HBPackagePayload pack(byte[] _crc16, byte[] _data) {
            if (_data.length > MAX_LENGTH_WITH_CRC_WRITE) {
                throw new OverLengthException("HBPackagePayload with CRC", MAX_LENGTH_WITH_CRC_WRITE);
            }
            crc16 = _crc16;
            data = _data;
            return this;
        }

        public byte[] getCrc16() {
            return crc16;
        }

        public byte[] getData() {
            return data;
        }

        public int getDataLength() {
            return data.length;
        }
    }
}
