/*
 * Converts between whole payloads and raw BLE frames without any encoding. generatePackageData
 * cuts a payload's bytes into HbPacket chunks of at most 20 bytes, and translateWithNoEncode joins
 * packets' bytes back into one HexPayload. BleOperator uses the first for sendCommandWithNoEncode
 * and the second for incoming values while openUnEncode is set.
 */
package com.cytavel.rm.bluetooth.sparrowservice;

import com.syvoro.blelibrary.model.HbPacket;
import com.syvoro.blelibrary.model.HexPayload;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HBCommandHelper {

    /**
     * 分包尺寸
     */
    private final static int PACKAGE_SIZE = 20;

    /**
     * 生成分包数据
     */
    public static List<HbPacket> generatePackageData(HexPayload fullData) {
        // Returns null, not an empty list, for a null payload.
        if (fullData == null) {
            return null;
        }
        List<HbPacket> packageDatas = new ArrayList<>();
        int i = 0;
        if (fullData.getData().length > PACKAGE_SIZE) {
            // The strict greater-than keeps the final chunk for the code below: 45 bytes give
            // slices at 0 and 20 plus a last chunk of 5, while 40 bytes give one slice plus a last
            // chunk of 20.
            for (i = 0; (fullData.getData().length - i) > PACKAGE_SIZE; i = i + PACKAGE_SIZE) {
                byte[] rawData = ByteBuffer.allocate(PACKAGE_SIZE).put(fullData.getData(), i, PACKAGE_SIZE).array();
                HbPacket bleTransData = new HbPacket();
                bleTransData.setRawBytes(rawData);
                packageDatas.add(bleTransData);
            }

            int lastLen = fullData.getData().length - i;
            byte[] lastRaw = ByteBuffer.allocate(lastLen).put(fullData.getData(), i, lastLen).array();
            HbPacket lastBleTransData = new HbPacket();
            lastBleTransData.setRawBytes(lastRaw);
            packageDatas.add(lastBleTransData);
        } else {
            // Payloads of 20 bytes or fewer, including empty ones, become one packet holding the
            // payload's own array.
            final HbPacket bleTransData = new HbPacket();
            bleTransData.setRawBytes(fullData.getData());
            packageDatas.add(bleTransData);
        }
        return packageDatas;
    }

    /**
     * 翻译从蓝牙反馈回来的包的完整指令
     */
    public static HexPayload translateWithNoEncode(List<HbPacket> packageDatas) {
        // An empty list gives null, which BleOperator reports as error 24.
        if (packageDatas.size() == 0) {
            return null;
        }
        if (packageDatas.size() == 1) {
            HbPacket bleTransData = packageDatas.get(0);
            return new HexPayload(bleTransData.toBytes());
        } else if (packageDatas.size() > 1) {
            //组合数据
            int size = 0;
            // The first pass sums the lengths so the buffer is sized exactly and array() returns
            // only the joined bytes.
            for (HbPacket bleTransData : packageDatas) {
                byte[] rawBytes = bleTransData.toBytes();
                size += rawBytes.length;
            }
            ByteBuffer bleDegistTransDataByteBuffer = ByteBuffer.allocate(size);
            for (HbPacket bleTransData : packageDatas) {
                byte[] rawBytes = bleTransData.toBytes();
                bleDegistTransDataByteBuffer.put(rawBytes);
            }
            return new HexPayload(bleDegistTransDataByteBuffer.array());
        }
        return null;
    }

}
