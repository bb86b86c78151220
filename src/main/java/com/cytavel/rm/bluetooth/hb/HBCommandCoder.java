/*
 * Converts between a whole command and the list of packets the Bluetooth link carries. Commands of
 * at most 15 bytes become one end-marked packet. Longer ones are split: the first packet carries
 * the command-wide CRC plus 13 data bytes, middle packets carry 15, and the last carries the rest
 * with the end flag. Decoding joins payload data in list order and, for several packets, checks
 * the joined bytes against the CRC from the first packet. A second encoder wraps prebuilt raw
 * packet bytes unchanged.
 */
package com.cytavel.rm.bluetooth.hb;

import com.cytavel.rm.bluetooth.exception.CRCErrorException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 指令编解码器
 */
public class HBCommandCoder {

    /**
     * 编码命令
     * 空指令返回 null
     * 单包指令返回含1个元素的List
     */
    public static List<HBPackageData> encodeCommand(HBCommand command) {
        if (command == null) {
            return null;
        }
        List<HBPackageData> datas = new ArrayList<>();
        // Worked split of a 40-byte command: offset 0 takes 13 bytes plus CRC, offset 13 takes 15
        // (27 left), offset 28 takes the last 12 with the end flag; the offset field is the byte
        // position of each packet's data in the command.
        if (command.getData().length > HBPackageData.PAYLOAD_LENGTH_WRITE) {
            //分包数据
            byte[] data = command.getData();
            int offset = 0;
            int i = 0;
            while (true) {
                if (i == 0) {
                    //第一包带整条指令的crc，数据长度少2
                    datas.add(new HBPackageData()
                        .pack(offset, false, new HBPackageData.HBPackagePayload()
                            .pack(command.getCRC16(), ByteBuffer.allocate(HBPackageData.PAYLOAD_LENGTH_WRITE - 2).put(data, offset, HBPackageData.PAYLOAD_LENGTH_WRITE - 2).array())));
                    offset += HBPackageData.PAYLOAD_LENGTH_WRITE - 2;
                } else if (data.length - offset > HBPackageData.PAYLOAD_LENGTH_WRITE) {
                    datas.add(new HBPackageData()
                        .pack(offset, false, new HBPackageData.HBPackagePayload()
                            .pack(ByteBuffer.allocate(HBPackageData.PAYLOAD_LENGTH_WRITE).put(data, offset, HBPackageData.PAYLOAD_LENGTH_WRITE).array())));
                    offset += HBPackageData.PAYLOAD_LENGTH_WRITE;
                } else {
                    //最后一包
                    int len = data.length - offset;
                    datas.add(new HBPackageData()
                        .pack(offset, true, new HBPackageData.HBPackagePayload()
                            .pack(ByteBuffer.allocate(len).put(data, offset, len).array())));
                    break;
                }
                i++;
            }
        } else {
            //数据不超过一包
            datas.add(new HBPackageData().pack(0, true, new HBPackageData.HBPackagePayload().pack(command.getData())));
        }
        return datas;
    }

    /**
     * Each raw array is stored as packageData, so getPackageData returns it as is; these packets
     * have no payload or CRC fields set.
     */
    public static List<HBPackageData> encodeCommand(HBCommandWithPackage hbCommandWithPackage) {
        if (hbCommandWithPackage == null || hbCommandWithPackage.getPackageDataList() == null) {
            return null;
        }
        List<HBPackageData> datas = new ArrayList<>();
        List<byte[]> packageData = hbCommandWithPackage.getPackageDataList();
        for (byte[] pd : packageData) {
            HBPackageData hbPackageData = new HBPackageData();
            hbPackageData.setPackageData(pd);
            datas.add(hbPackageData);
        }
        return datas;
    }

    /**
     * 解码命令
     */
    public static HBCommand decodeCommand(List<HBPackageData> datas) throws CRCErrorException {
        if (datas.size() == 0) {
            return null;
        } else if (datas.size() == 1) {
            //单包数据
            HBPackageData data = datas.get(0);
            // No command-level CRC is checked for a single packet; its payload data is taken as
            // the whole command.
            return new HBCommand(data.getPayload().getData());
        } else if (datas.size() > 1) {
            //多包数据
            int len = 0;
            for (HBPackageData data : datas) {
                // getSize counts only data bytes, excluding the first packet's command CRC, so the
                // buffer fits the joined data exactly; packet offsets are not consulted, so the
                // list must already be in order.
                len += data.getSize();
            }
            ByteBuffer buffer = ByteBuffer.allocate(len);
            for (HBPackageData data : datas) {
                buffer.put(data.getPayload().getData());
            }
            HBCommand command = new HBCommand(buffer.array());
            //check crc
            if (!command.checkCRC(datas.get(0).getPayload().getCrc16())) {
                throw new CRCErrorException();
            }
            return command;
        }
        return null;
    }
}
