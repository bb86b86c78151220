/*
 * Parses a single-packet frame made of a two-byte check code, three further header bytes and a
 * body whose length is given by the fifth byte. The CRC of everything after the check code must
 * match the check code, or CRCErrorException is thrown. Frames that are too short, or whose
 * declared body overruns the frame, return null. Otherwise the body bytes are returned as a hex
 * string.
 */
package com.cytavel.rm.bluetooth.reader.parse

import android.bluetooth.BluetoothGattCharacteristic

import com.cytavel.rm.bluetooth.exception.CRCErrorException
import com.cytavel.rm.bluetooth.hb.HBPackageData
import com.cytavel.rm.bluetooth.hb.HexUtils
import com.cytavel.rm.bluetooth.logger

object HBNewDataParse {

    /**
     * Two check bytes plus three header bytes; the body starts at this index.
     */
    private const val HEADER_SIZE = 5

    @Throws(CRCErrorException::class)
    fun parseData(characteristic: BluetoothGattCharacteristic): String? {
        val value = characteristic.value
        val data = HexUtils.byteArrayToString(characteristic.value)
        logger(msg = "HBNewDataParse parse data ---: $data")
        // Each field below is read by fixed index, so at least 5 bytes (10 hex characters) must be
        // present.
        if (value == null || value.size < HEADER_SIZE || data.length < HEADER_SIZE * 2) {
            logger(msg = "HBNewDataParse parse --- 数据长度不足")
            return null
        }
        val checkCode = value.sliceArray(IntRange(0, 1))

        // The CRC covers the header fields and the body, that is, every byte from index 2 to the
        // end.
        val checkData = value.sliceArray(IntRange(2, value.size - 1))
        val lengthHex = data.substring(IntRange(6, 7))
        val protocolVersion = data.substring(IntRange(4, 5)).toInt(16)
        val bodyLengthHex = data.substring(IntRange(8, 9))
        val crc = HBPackageData.crc16(checkData)
        if (!crc.contentEquals(checkCode)) {
            logger(msg = "HBNewDataParse parse --- crc 不匹配")
            throw CRCErrorException()
        }
        // The fifth byte; for example hex "04" means a 4-byte body.
        val bodyLength = bodyLengthHex.toInt(16)
        // For example, a 9-byte frame leaves room for at most 4 body bytes, so a length byte of 6
        // returns null instead of slicing past the end.
        if (bodyLength > value.size - HEADER_SIZE) {
            logger(msg = "HBNewDataParse parse --- body 长度越界")
            return null
        }
        // Bytes after the declared body are ignored; a length of 0 gives an empty slice.
        val body = value.sliceArray(IntRange(HEADER_SIZE, bodyLength + HEADER_SIZE - 1))
        val hexBody = HexUtils.byteArrayToString(body)
        logger(msg = "HBNewDataParse parse ---: $hexBody")
        return hexBody


    }

}
