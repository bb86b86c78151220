/*
 * Routes each characteristic read to one of two decoders based on a protocol version byte. Version
 * 1 goes to the single-packet parser and is reported with type 1. Any other version goes to a
 * stateful multi-packet reader, which reports with type 2. The version is cached between reads and
 * is taken from the packet again only after reset() has set it to null.
 */
package com.cytavel.rm.bluetooth.reader.parse

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.cytavel.rm.bluetooth.exception.CRCErrorException
import com.cytavel.rm.bluetooth.exception.UnPackOutOfSizeException
import com.cytavel.rm.bluetooth.hb.HexUtils
import com.cytavel.rm.bluetooth.logger

class HBBluetoothDataParse {

    private var oldDataReader = HBDataReader()

    /**
     * Starts at 0, so until reset() is first called the version byte is not read and every packet
     * goes to the multi-packet reader.
     */
    private var dataVersion: Int? = 0

    @Throws(CRCErrorException::class, UnPackOutOfSizeException::class)
    fun parse(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        readEndAction: (data: String?, type: Int) -> Unit
    ) {
        if (dataVersion == null) {
            val data = HexUtils.byteArrayToString(characteristic.value)
            logger(msg = "HBBluetoothDataParse parse --- data: $data")
            // The hex string has two characters per byte, so characters 4..5 are the third byte;
            // for example "AABB01..." gives version 1.
            dataVersion = data.substring(IntRange(4, 5)).toInt(16)
        }
        logger(msg = "HBBluetoothDataParse parse --- protocolVersion: $dataVersion")
        if (dataVersion == 1) {
            //新指令 解析
            val data = HBNewDataParse.parseData(characteristic)
            logger(msg = "HBBluetoothDataParse parse --- 单包结果: ${data}")
            readEndAction.invoke(data, 1)
        } else {
            //旧指令 解析
            oldDataReader.readData(gatt, characteristic, readEndAction)
        }
    }

    /**
     * Clears any half-built multi-packet message and makes the next packet supply the protocol
     * version again.
     */
    fun reset() {
        oldDataReader.reset()
        dataVersion = null
    }

}
