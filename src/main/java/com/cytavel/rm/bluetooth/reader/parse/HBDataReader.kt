/*
 * Reassembles a message that arrives over several characteristic reads. Each read is unpacked into
 * a package and buffered. While the package is not marked as the end, the reader asks GATT for
 * another read. On the end package, the whole buffer is decoded into one command and the buffer is
 * cleared whatever the outcome. The command's source string, or null on failure, is then passed to
 * the callback with type 2.
 */
package com.cytavel.rm.bluetooth.reader.parse

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.cytavel.rm.bluetooth.exception.CRCErrorException
import com.cytavel.rm.bluetooth.exception.UnPackOutOfSizeException
import com.cytavel.rm.bluetooth.hb.HBCommandCoder
import com.cytavel.rm.bluetooth.hb.HBPackageData
import com.cytavel.rm.bluetooth.logger

class HBDataReader {

    /**
     * Packages of the message in progress, in arrival order; decodeCommand receives them as one
     * list.
     */
    private val readPackageData = arrayListOf<HBPackageData>()

    @Throws(CRCErrorException::class, UnPackOutOfSizeException::class)
    fun readData(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, readEndAction: (data: String?, type: Int) -> Unit) {
        val data = HBPackageData()
        // unPack may throw before the package is buffered, which leaves earlier packages in place
        // until reset() is called.
        data.unPack(characteristic.value)
        readPackageData.add(data)
        if (data.isEnd()) {
            val result = try {
                val cmd = HBCommandCoder.decodeCommand(readPackageData)
                readPackageData.clear()
                cmd?.source
            } catch (ex: Exception) {
                // A decoding error is swallowed so the callback still fires, with a null result,
                // and the next message starts from an empty buffer.
                readPackageData.clear()
                null
            }
            logger(msg = "HBBluetoothDataParse parse --- 多包结果: ${result}")
            readEndAction.invoke(result, 2)
        } else {
            // Asks for the next chunk; the buffer keeps growing until a package reports isEnd().
            gatt.readCharacteristic(characteristic)
        }
    }

    fun reset() {
        readPackageData.clear()
    }
}
