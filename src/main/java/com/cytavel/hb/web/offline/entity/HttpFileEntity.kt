/*
 * Carries a fetched file's URL, content type, bytes and whether it came from the cache.
 */
package com.cytavel.hb.web.offline.entity

data class HttpFileEntity(val url: String, val contentType: String, val data: ByteArray, val fromCache: Boolean) {

    /**
     * Compares url, contentType and fromCache but never data, so entities with different bytes
     * still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != HttpFileEntity::class.java) {
            return false
        }
        val that = other as HttpFileEntity

        if (url != that.url) {
            return false
        }
        if (contentType != that.contentType) {
            return false
        }
        return fromCache == that.fromCache
    }

    /**
     * Hashes only url and contentType, which equal entities always share.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + contentType.hashCode()
        return result
    }

}
