/*
 * Static Bluetooth helpers for ride devices. They turn advertisement data into a bike number, turn
 * a write request into byte packets, and check the adapter and GATT connection state.
 * analysisHBBikeNo takes the number from a 12-character name that starts with HB. Otherwise it
 * passes the manufacturer data under id 0xFFFF to decodeAdvertisementData, which verifies a
 * checksum from crc8Maxim and keeps results in decodeCache. convertCommand chooses between
 * convertHexStringToByteArray and splitSimpleKey based on the MTU and the command kind.
 */
package com.cytavel.rm.bluetooth.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.content.Context
import android.text.TextUtils
import com.cytavel.rm.bluetooth.hb.HexUtils
import com.cytavel.rm.bluetooth.logger
import com.cytavel.rm.bluetooth.model.RideBluetoothWriteData
import java.math.BigDecimal

object RideBluetoothUtils {

    /**
     * Maps each raw advertisement string, keyed as passed in before uppercasing, to its decoded
     * number; only inputs whose checksum matched are stored.
     */
    private val decodeCache = hashMapOf<String, String>()

    // 转成字节数组
    private fun convertHexStringToByteArray(data: String?): ByteArray? {
        return if (TextUtils.isEmpty(data)) {
            null
        } else {
            try {
                val len = data!!.length
                val result = ByteArray(len / 2)
                var i = 0
                while (i < len - 1) {
                    //两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
                    result[i / 2] = ((Character.digit(data[i], 16) shl 4) + Character.digit(data[i + 1], 16)).toByte()
                    i += 2
                }
                result
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Cuts the key into 20-character pieces and encodes their characters with the default charset
     * instead of hex-decoding them; the loop runs length/20 + 1 times, so 45 characters give
     * pieces of 20, 20 and 5.
     */
    private fun splitSimpleKey(bluetoothKey: String): List<ByteArray> {
        val totalSize = bluetoothKey.length
        val list = mutableListOf<ByteArray>()
        val count = totalSize / 20
        var start = 0
        for (index in 0..count) {
            val nextStart = start + 20
            val end = if (nextStart > totalSize) totalSize else nextStart
            val keyPos = bluetoothKey.substring(start, end).toByteArray()
            start = nextStart
            list.add(keyPos)
        }
        return list
    }

    /**
     * Returns null for a missing scan result or device, or on any exception.
     */
    fun analysisHBBikeNo(scanResult: ScanResult?): String? {
        try {
            scanResult ?: return null
            if (scanResult.device == null) {
                return null
            }
            var name = scanResult.device.name ?: scanResult.scanRecord?.deviceName ?: ""
            // A name of HB followed by 10 characters yields just those 10 characters.
            if (name.isNotEmpty() && name.startsWith("HB") && name.length == 12) {
                name = name.substring(2)
                return name
            }

            scanResult.scanRecord?.let {
                // bike number encoded in manufacturer-specific data under id 0xFFFF
                val ff = it.manufacturerSpecificData?.get(0xFFFF)
                    ?: return null
                val read = HexUtils.byteArrayToString(ff)
                return decodeAdvertisementData(read)
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    fun bluetoothUsable(): Boolean {
        // A null default adapter means there is no Bluetooth on the device.
        val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        return bluetoothAdapter.isEnabled
    }

    /**
     * Returns the packets to write and whether they came from singleBluetoothKey. That path needs
     * an MTU of at least 247 and a non-empty singleBluetoothKey; otherwise a short command sends
     * only the first bluetoothKey entry split by splitSimpleKey, and a long command hex-decodes
     * every entry. In both hex paths an entry that decodes to null is skipped.
     */
    fun convertCommand(writeData: RideBluetoothWriteData, mtuValue: Int?): Pair<List<ByteArray>, Boolean> {
        logger(msg = "convertCommand :  $mtuValue ${writeData.singleBluetoothKey?.size}")
        val result = mutableListOf<ByteArray>()
        val singleBluetoothKey = writeData.singleBluetoothKey
        val isSupport = mtuValue != null && mtuValue >= 247 && singleBluetoothKey != null && singleBluetoothKey.size > 0
        if (isSupport) {
            singleBluetoothKey?.forEach { item ->
                val keyByte = convertHexStringToByteArray(item) ?: return@forEach
                result.add(keyByte)
            }
            return Pair(result, true)
        } else {
            if (!writeData.isLongCommand) {
                result.addAll(splitSimpleKey(writeData.bluetoothKey[0]))
                return Pair(result, false)
            }
            writeData.bluetoothKey.forEach {
                val keyByte = convertHexStringToByteArray(it) ?: return@forEach
                result.add(keyByte)
            }
            return Pair(result, false)
        }
    }

    /**
     * @method:CRC8_MAXIM
     */
    fun crc8Maxim(strArray: Array<String>): String {
        var crc8 = 0
        var strSize = strArray.size
        var index = 0
        while (strSize-- > 0) {
            val ahexByte = strArray[index++].toInt(16)
            crc8 = crc8.xor(ahexByte.toInt())
            for (i in 0..7) {
                crc8 = if ((crc8 and 0x01) != 0) {
                    crc8 shr 1 xor 0x8C
                } else {
                    crc8 shr 1
                }
            }
        }
        return Integer.toHexString(crc8) + ""
    }

    /**
     * 广播解析
     *
     * @param input 需要解析的字符串
     * @return 返回编号
     */
    fun decodeAdvertisementData(input: String?): String? {
        // Only an 18-character string, nine two-character bytes whose last byte is FF, is decoded.
        if (input != null && input.length == 18) {
            val upperCase = input.uppercase()
            if (!upperCase.endsWith("FF")) {
                return null
            }
            val s = decodeCache[input]
            if (s != null) {
                return s
            }
            // Holds the nine uppercased pairs, index 0 to 8.
            val bytes = Array(9) { "" }
            var index = 0
            var start = 0
            while (start < input.length - 1) {
                val end = start + 2
                bytes.set(index++, upperCase.substring(start, end))
                start = end
            }
            val num1 = bytes[6].toInt(16)
            val num2 = bytes[2].toInt(16)
            val num3 = bytes[7].toInt(16)
            val num4 = bytes[5].toInt(16)
            val num5 = bytes[3].toInt(16)
            // Byte 4 must equal the checksum of bytes 6, 2, 7, 5 and 3 in that order, compared
            // ignoring case.
            val crc8Maxim = crc8Maxim(arrayOf(bytes[6], bytes[2], bytes[7], bytes[5], bytes[3]))
            return if (bytes[4].equals(crc8Maxim, true)) {
                // The number is (b6*256 + b2) * 1,000,000 plus b7*65536 + b5*256 + b3; for example
                // b6=01, b2=02, b7=00, b5=01, b3=02 gives 258000000 + 258 = 258000258.
                val value = BigDecimal.valueOf((num1 * 256f + num2) * 1E6)
                    .add(BigDecimal.valueOf(((num3 * 256) * 256 + num4 * 256 + num5).toLong()))
                val toString = value.toString()
                decodeCache[input] = value.toString()
                toString
            } else {
                null
            }
        }
        return null
    }

    @SuppressLint("MissingPermission")
    fun isConnect(context: Context, device: BluetoothDevice): Boolean {
        try {
            val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            return manager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
        } catch (e: Exception) {
            return false
        }
    }
}
