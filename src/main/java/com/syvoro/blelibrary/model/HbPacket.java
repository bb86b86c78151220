/*
 * encode() stores sequence, control and payload and computes the CRC over them. decode() splits a
 * received array at fixed offsets, sizes the payload from the control byte, and throws on a size
 * or CRC mismatch. Both fill this instance, which verifyCrc, getSequence and toBytes then read. An
 * array set through setRawBytes is returned by toBytes instead.
 */
package com.syvoro.blelibrary.model;

import com.cytavel.rm.bluetooth.exception.CRCErrorException;
import com.cytavel.rm.bluetooth.exception.OverLengthException;
import com.cytavel.rm.bluetooth.exception.UnPackOutOfSizeException;
import com.cytavel.rm.bluetooth.hb.CRC16;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * HB通讯包
 * <p>
 * 通讯包由以下部分构成：
 *   CRC16    (2 bytes)   对序列号、控制字节和有效载荷计算的校验码
 *   序列号    (2 bytes)   大端
 *   控制字节  (1 byte)    低7位为有效载荷长度，最高位为标志位
 *   有效载荷  (0~15 bytes) 序列号为0且标志位未设置时，载荷前另带2字节校验码
 * <p>
 * 编码时指定序列号、标志位和有效载荷，其余部分自动生成；解码时传入一次读取到的字节数组，返回解码后的结果。
 */
public class HbPacket {

    //指定编码位置以及长度
    public static final int SEQUENCE_LENGTH = 2;
    public static final int CRC_LENGTH = 2;
    public static final int CONTROL_LENGTH = 1;
    public static final int MAX_PAYLOAD_LENGTH = 15;

    public static final int MAX_FRAME_LENGTH = 18;
    /**
     * 20 is the 23-byte default ATT MTU minus the 3-byte ATT header.
     */
    public static final int MAX_ATT_PAYLOAD_LENGTH = 20;
    //ATT包的最大长度
    public static final int MAX_ATT_MTU_LENGTH = 23;

    //序列号
    private byte[] sequence;
    //控制字节
    private byte control;
    //CRC校验码
    private byte[] crc;
    //有效载荷
    private PacketPayload payload;


    //设置后toBytes将直接返回该数组
    private byte[] rawBytes = null;

    /**
     * Recomputes the CRC over sequence, control and the full payload bytes, including any payload
     * checksum prefix, and compares byte by byte; the 3 is the sequence plus control length.
     */
    public boolean verifyCrc(byte[] checksum) {
        ByteBuffer buffer = ByteBuffer.allocate(3 + payload.toBytes().length).put(sequence).put(control).put(payload.toBytes());
        byte[] localChecksum = computeCrc(buffer.array());
        return Arrays.equals(checksum, localChecksum);
    }

    /**
     * 返回序列号的整型
     *
     * @return 通讯包的序列号
     */
    public int getSequence() {
        // Big-endian: bytes {0x01, 0x02} give 258.
        return ((sequence[0] & 0xFF) << 8) + (sequence[1] & 0xFF);
    }

    public byte[] toBytes() {
        if (rawBytes != null) {
            return rawBytes;
        }
        ByteBuffer buffer = ByteBuffer.allocate(CRC_LENGTH + SEQUENCE_LENGTH + CONTROL_LENGTH + payload.toBytes().length);
        buffer = buffer.put(crc).put(sequence).put(control).put(payload.toBytes());
        return buffer.array();
    }

    /**
     * 完成编码
     *
     * @param sequence 序号
     * @param payload  有效载量，数据段长度不能超过15
     * @param isCrc    是否设置控制字节最高位的标志位
     * @return 通讯包
     */
    public HbPacket encode(int sequence, boolean isCrc, PacketPayload payload) {
        // Only the low 16 bits are kept: 0x12345 becomes {0x23, 0x45}.
        byte[] sequenceBytes = new byte[2];
        //大端
        sequenceBytes[0] = (byte) ((sequence & 0x0000FF00) >> 8);
        sequenceBytes[1] = (byte) (sequence & 0x000000FF);
        this.sequence = sequenceBytes;

        //获取data的长度，转成字节
        byte control = (byte) (payload.getPayloadLength() & 0xFF);
        //设置最高位标志
        if (isCrc) {
            control |= 0x80;
        }

        // The length counts data bytes only, not a payload checksum prefix; decode() adds those 2
        // bytes back when the sequence is 0 and the flag is clear.
        this.control = control;

        this.payload = payload;
        //获取从序列号到data部分的所有byte长度。用缓冲装载
        ByteBuffer byteBuffer = ByteBuffer.allocate(3 + payload.toBytes().length);

        //重新拼装数据
        byteBuffer = byteBuffer.put(sequenceBytes).put(control).put(payload.toBytes());
        //重新计算校验码
        byte[] checksum = computeCrc(byteBuffer.array());
        // The CRC covers sequence, control and payload, never itself.
        this.crc = checksum;

        return this;
    }


    /**
     * 完成解码
     *
     * @param bytes 需要被解码的字节数组
     * @return 通讯包
     */
    public HbPacket decode(byte[] bytes) throws CRCErrorException, UnPackOutOfSizeException {

        // Limits the whole frame to 23 bytes before any field is read.
        if (bytes.length > MAX_ATT_MTU_LENGTH) {
            throw new UnPackOutOfSizeException();
        }
        try {
            crc = Arrays.copyOfRange(bytes, 0, 2);
            this.sequence = Arrays.copyOfRange(bytes, 2, 4);
            this.control = Arrays.copyOfRange(bytes, 4, 5)[0];
            byte[] payloadBytes;
            // Control 0x05 with sequence 0 and no flag reads 7 payload bytes (2 checksum plus 5
            // data); the same control with sequence 1 reads 5.
            boolean isExtendedPayload = !hasFlag() && getSequence() == 0;
            // copyOfRange zero-pads past the input's end, so a short frame is read zero-filled and
            // left to the CRC check. The catch covers a start offset beyond the input.
            payloadBytes = Arrays.copyOfRange(bytes, 5, isExtendedPayload ? 5 + getLength() + CRC_LENGTH : 5 + getLength());
            // parse() throws out-of-size above 18 bytes, so a declared length over 18, or over 16
            // with the checksum prefix, is rejected here.
            this.payload = new PacketPayload().parse(payloadBytes, isExtendedPayload);
            if (!verifyCrc(crc)) {
                throw new CRCErrorException();
            }
            return this;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new UnPackOutOfSizeException();
        }
    }

    static byte[] computeCrc(byte[] bytes) {

        int crc16 = CRC16.crc16(bytes);
        // Splits the 16-bit result into two big-endian bytes, e.g. 0xABCD gives {0xAB, 0xCD}.
        return new byte[]{(byte) (crc16 >> 8 & 0xff), (byte) (crc16 & 0xff)};
    }

    public byte[] getCrc() {
        return crc;
    }

    public PacketPayload getPayload() {
        return payload;
    }


    /**
     * 返回有效载荷的长度
     * <p>
     * 取控制字节的低7位
     * <p>
     *
     * @return 有效载荷的长度
     */
    public int getLength() {
        return 0 + (control & 0x7F);
    }

    /**
     * 返回控制字节最高位的标志位
     *
     * @return 标志位是否设置
     */
    public boolean hasFlag() {
        return 0 + (control & 0x80) != 0;
    }

    /**
     * 设置rawBytes的值，设置后toBytes将直接返回该数组
     *
     * @param bytes 指定编码返回的结果
     */
    public void setRawBytes(byte[] bytes) {
        // The array is kept as given and returned by toBytes() without re-encoding.
        rawBytes = bytes;
    }

    /**
     * Payload data with an optional 2-byte checksum prefix; toBytes() puts the prefix first when
     * it is present.
     */
    public static class PacketPayload {
        public final static int MAX_PAYLOAD = 15;
        /**
         * Two bytes less than MAX_PAYLOAD, leaving room for the checksum prefix within 15 bytes.
         */
        public final static int MAX_CRC_PAYLOAD = 13;
        public final static int MAX_UNPACK_LENGTH = 18;
        public final static int MAX_EXTENDED_LENGTH = 16;
        private byte[] crc;
        private byte[] payload;

        public PacketPayload() {

        }

        public byte[] toBytes() {
            if (crc != null) {
                ByteBuffer buffer = ByteBuffer.allocate(crc.length + payload.length)
                        .put(crc).put(payload);
                return buffer.array();
            }
            return payload;
        }


        /**
         * 设置payload，不带校验码
         *
         * @param payload 有效载荷数据端
         * @return 有效载荷数据段
         * @throws OverLengthException 如果传入数据长度超出报错
         */
        public PacketPayload setPayload(byte[] payload) {
            if (payload.length > MAX_PAYLOAD) {
                throw new OverLengthException("HBPackagePayload", MAX_PAYLOAD);
            }
            this.payload = payload;
            return this;
        }

        /**
         * 设置payload及其前置的校验码
         *
         * @param checksum 验证码数据段
         * @param payload  有效载荷数据端
         * @return 有效载荷数据段
         * @throws OverLengthException 如果数据长度有溢出
         */
        public PacketPayload setPayloadWithCrc(byte[] checksum, byte[] payload) {
            // Only the data length is checked; the checksum array is stored as given.
            if (payload.length > MAX_CRC_PAYLOAD) {
                throw new OverLengthException("HBPackagePayload with CRC", MAX_CRC_PAYLOAD);
            }
            this.crc = checksum;
            this.payload = payload;
            return this;
        }

        public PacketPayload parse(byte[] bytes, boolean containsCrc) throws UnPackOutOfSizeException {
            if (bytes.length > MAX_UNPACK_LENGTH) {
                throw new UnPackOutOfSizeException();
            }

            // The first CRC_LENGTH bytes become the checksum and the rest become the data.
            if (containsCrc) {
                crc = Arrays.copyOfRange(bytes, 0, CRC_LENGTH);
                payload = Arrays.copyOfRange(bytes, CRC_LENGTH, bytes.length);
            } else {
                payload = Arrays.copyOf(bytes, bytes.length);
            }
            return this;
        }

        public byte[] getCrc() {
            return crc;
        }

        public byte[] getPayload() {
            return payload;
        }

        /**
         * Counts data bytes only; encode() writes this into the control byte's low bits.
         */
        public int getPayloadLength() {
            return payload.length;
        }
    }
}
