/*
 * Wraps three native functions from the native-lib library in named static methods that pass their
 * arguments straight through. The library is loaded once, when the object is first used, before
 * any native call can run.
 */
package com.cytavel.library.encrypt

import android.content.res.AssetManager

object NativeCipher {
    init {
        System.loadLibrary("native-lib")
    }

    @JvmStatic
    external fun d(content: ByteArray, start: Int): ByteArray

    @JvmStatic
    external fun m(content: ByteArray, start: Int): ByteArray

    @JvmStatic
    external fun s(content: ByteArray, assetManager: AssetManager): ByteArray

    @JvmStatic
    fun decode(content: ByteArray, start: Int): ByteArray {
        return d(content, start)
    }

    @JvmStatic
    fun encode(content: ByteArray, start: Int): ByteArray {
        return m(content, start)
    }

    @JvmStatic
    fun decodeAsset(content: ByteArray, assetManager: AssetManager): ByteArray {
        return s(content, assetManager)
    }
}
