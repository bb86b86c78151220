package com.cytavel.rm.bluetooth.ario

import com.cytavel.rm.bluetooth.hb.HexUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException

/**
 * Ario 报文编解码（RAW 通道，十六进制字符串进出）。
 *
 * 报文：serial(4, 大端) + 值个数(1) + 每个值 [id(2, 大端) + 长度(1) + 内容]，
 * 鉴权包与车端回复、服务端控车报文都是这一格式；车端回复带上请求的 serial。
 */
object ArioProtocolCodec {

    /** 鉴权包的 serial，业务指令不使用 */
    private const val AUTH_SERIAL = 0L

    /** 鉴权包里 token 的值 id */
    private const val AUTH_TOKEN_ID = 0x0001

    private class Frame(val serial: Long, val values: List<Pair<Int, ByteArray>>)

    /** 鉴权包：serial 为 0，唯一的值是 token 的 UTF-8 字节。 */
    fun buildAuthPacketHex(token: String): String {
        return encode(Frame(AUTH_SERIAL, listOf(AUTH_TOKEN_ID to token.toByteArray(Charsets.UTF_8))))
    }

    /** 报文的 serial；无法完整解码时为 null。 */
    fun decodeSerial(hex: String?): Long? = decodeOrNull(hex)?.serial

    /** 报文中的值，id -> 内容的十六进制；无法解码时为空。 */
    fun decodeValues(hex: String?): Map<Int, String> {
        val frame = decodeOrNull(hex) ?: return emptyMap()
        return frame.values.associate { (id, value) -> id to HexUtils.byteArrayToString(value) }
    }

    /** 日志用，如 "8B13=01, 810B=00"。 */
    fun describeValues(values: Map<Int, String>): String {
        return values.entries.joinToString(", ") { "%04X=%s".format(it.key, it.value) }
    }

    /** 校验服务端控车报文，无法解码时为 null。 */
    fun decodeServerCommand(serverHex: String): Any? = decodeOrNull(serverHex)

    /** 服务端控车报文解码后重新编码（规范化的小写十六进制）。 */
    @Throws(IOException::class)
    fun refreshServerCommand(serverHex: String): String {
        return encode(decode(serverHex))
    }

    private fun decodeOrNull(hex: String?): Frame? {
        if (hex.isNullOrEmpty()) return null
        return try {
            decode(hex)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Odd length, non-hex digits, a short frame or bytes left over after the last value all fail.
     */
    @Throws(IOException::class)
    private fun decode(hex: String): Frame {
        if (hex.length % 2 != 0) throw IOException("odd hex length")
        val bytes = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
        val input = DataInputStream(ByteArrayInputStream(bytes))
        val serial = input.readInt().toLong() and 0xFFFFFFFFL
        val count = input.readUnsignedByte()
        val values = (0 until count).map {
            val id = input.readUnsignedShort()
            val value = ByteArray(input.readUnsignedByte())
            input.readFully(value)
            id to value
        }
        if (input.available() > 0) throw IOException("trailing bytes")
        return Frame(serial, values)
    }

    @Throws(IOException::class)
    private fun encode(frame: Frame): String {
        val bytes = ByteArrayOutputStream()
        val output = DataOutputStream(bytes)
        output.writeInt(frame.serial.toInt())
        output.writeByte(frame.values.size)
        frame.values.forEach { (id, value) ->
            if (value.size > 0xFF) throw IOException("value $id over length")
            output.writeShort(id)
            output.writeByte(value.size)
            output.write(value)
        }
        output.flush()
        return HexUtils.byteArrayToString(bytes.toByteArray())
    }
}
