/*
 * Implements RC4 over characters. Each char code is XORed with one keystream byte, and the result
 * is appended as a code point. Because the transform is symmetric, calling it again with the same
 * key restores the input.
 */
package app.crypto2

import android.util.Base64

object Rc4Cipher {
    private fun codePointToString(value:Int): String {
        val sb = StringBuilder()
        sb.appendCodePoint(value)
        return sb.toString()
    }

    fun rc4Transform(key:String, str:String):String {
        var i = 0
        val b = IntArray(256)
        while (i < 256) {
            b[i] = i
            i++
        }

        // Key scheduling
        var t: Int
        var j = 0
        i = 0
        while (i < 256) {
            // The key must be non-empty: key.length of zero makes i % 0 throw ArithmeticException.
            j = (j + b[i] + key[i % key.length].toInt()) % 256
            t = b[i]
            b[i] = b[j]
            b[j] = t
            i++
        }

        // Keystream generation, XORed with each character
        val sb = StringBuilder()
        i = 0
        var k = 0
        j = 0
        while (i < str.length) {
            k = (k + 1) % 256
            t = b[k]
            j = (j + t) % 256
            b[k] = b[j]
            b[j] = t
            // XOR changes only the low eight bits, so characters above 255 keep their high bits.
            val s = str[i].toInt() xor b[(b[k] + b[j]) % 256]
            sb.append(codePointToString(s))
            i++
        }

        return sb.toString()
    }

    fun decode(key:String, data:String):String {
        // This reverses KeyedCryptor.encrypt in three steps: remove the outer Base64, run RC4
        // again, then decode the inner Base64.
        val plain = String(Base64.decode(data, Base64.NO_PADDING))
        val raw = rc4Transform(key, plain)
        return String(Base64.decode(raw, Base64.DEFAULT))
    }
}
