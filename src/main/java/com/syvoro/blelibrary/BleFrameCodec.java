/*
 * Converts between one payload and the packet list sent over BLE. split cuts a payload into
 * packets that carry offsets and a last-packet flag, splitAll wraps ready-made byte chunks as
 * packets, and assemble joins received packets back into one payload. In a multi-packet message
 * the checksum travels in the first packet.
 */
package com.syvoro.blelibrary;

import com.cytavel.rm.bluetooth.exception.CRCErrorException;
import com.syvoro.blelibrary.model.ByteChunks;
import com.syvoro.blelibrary.model.HbPacket;
import com.syvoro.blelibrary.model.HexPayload;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * BLE 数据转换器
 * 提供数据的拆包和解包功能
 * 
 * <p>拆包规则:</p>
 * <ul>
 *   <li>数据长度 &lt;= 15 字节: 单包发送，带结束标志</li>
 *   <li>数据长度 16-28 字节: 双包发送</li>
 *   <li>数据长度 &gt;= 29 字节: 多包发送，逐步递进</li>
 * </ul>
 * 
 */
public class BleFrameCodec {
    /**
     * Returns null for an empty list. A single packet is returned as it is, with no checksum
     * check. Several packets are joined in list order and checked against the CRC carried by the
     * first packet, throwing CRCErrorException on a mismatch.
     */
    public static HexPayload assemble(List<HbPacket> packets) throws CRCErrorException {
        if (packets.size() == 0) {
            return null;
        } else if (packets.size() == 1) {
            HbPacket ps = packets.get(0);
            return new HexPayload(ps.getPayload().getPayload());
        } else if (packets.size() > 1) {
            int contentLength = 0;

            for (HbPacket p : packets) {
                contentLength += p.getLength();
            }

            ByteBuffer bb = ByteBuffer.allocate(contentLength);
            for (HbPacket p : packets) {
                bb.put(p.getPayload().getPayload());
            }
            HexPayload payload = new HexPayload(bb.array());
            if (payload.matchesChecksum(packets.get(0).getPayload().getCrc())) {
                return payload;
            } else {
                throw new CRCErrorException();
            }
        }
        return null;
    }

    public static List<HbPacket> split(HexPayload payload) {
        if (payload == null) {
            return null;
        }

        List<HbPacket> result = new ArrayList<HbPacket>();
        // Up to 15 bytes fit in one flagged packet at offset 0, with no CRC field.
        if (payload.getData().length <= 15) {
            result.add(new HbPacket().encode(0, true, new HbPacket.PacketPayload().setPayload(payload.getData())));
        } else {
            int cursor = 0;
            int step = 0;
            byte[] data = payload.getData();
            while (true) {
                // The first packet carries the payload checksum plus 13 data bytes, and each later
                // packet carries up to 15. For 40 bytes: 13 bytes at offset 0, then 15 at offset
                // 13, then the last 12 at offset 28 with the flag, making three packets.
                if (step == 0) {
                    result.add(new HbPacket().encode(cursor, false,
                            new HbPacket.PacketPayload().setPayloadWithCrc(
                                    payload.getChecksum(),
                                    ByteBuffer.allocate(13).put(data, cursor, 13).array())));
                    cursor += 13;
                } else {
                    // When 15 or fewer bytes remain, the loop ends with the flagged last packet,
                    // so 28 bytes need two packets and 29 need three.
                    if (data.length - cursor <= 15) {
                        result.add(new HbPacket().encode(cursor, true,
                                new HbPacket.PacketPayload().setPayload(ByteBuffer.allocate(data.length - cursor).put(data, cursor, data.length - cursor).array())));
                        break;
                    } else {
                        result.add(new HbPacket().encode(cursor, false,
                                new HbPacket.PacketPayload().setPayload(ByteBuffer.allocate(15).put(data, cursor, 15).array())));

                        cursor += 15;
                    }
                }
                step++;
            }
        }
        return result;
    }

    /**
     * Each chunk becomes one packet from its raw bytes, with no splitting, offset or checksum
     * added. Null input returns null.
     */
    public static List<HbPacket> splitAll(ByteChunks b) {
        if (b == null || b.getChunks() == null) {
            return null;
        }

        List<HbPacket> p = new ArrayList<HbPacket>();
        for (byte[] data : b.getChunks()) {
            HbPacket hp = new HbPacket();
            hp.setRawBytes(data);
            p.add(hp);
        }
        return p;
    }
}
