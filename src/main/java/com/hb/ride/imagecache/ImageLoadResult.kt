/*
 * Carries the outcome of an image load: the bytes, if any, the LoadSource they came from, and an
 * optional error message. Equality and hashing are overridden so that two results compare by byte
 * content rather than by array identity.
 */
package com.hb.ride.imagecache

import java.util.Arrays

data class ImageLoadResult(
    val bytes: ByteArray?,
    val source: LoadSource,
    val error: String? = null
) {
    // 按字节内容比较，而不是按数组引用比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImageLoadResult

        if (bytes != null) {
            if (other.bytes == null) return false
            if (!Arrays.equals(bytes, other.bytes)) return false
        } else if (other.bytes != null) return false
        if (source != other.source) return false
        if (error != other.error) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashing the byte content keeps hashCode consistent with the Arrays.equals check above.
        var result = if (bytes == null) 0 else Arrays.hashCode(bytes)
        result = 31 * result + source.hashCode()
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }
}
