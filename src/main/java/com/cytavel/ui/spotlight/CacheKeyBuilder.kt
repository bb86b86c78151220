/*
 * Builds a cache key from a URL by keeping its scheme, authority, path and query parameters except
 * the signing ones, so differently signed links to one file share a key.
 */
package com.cytavel.ui.spotlight

import android.net.Uri
import android.text.TextUtils

object CacheKeyBuilder {
    @JvmStatic
    fun buildCacheKey(url: String): String {
        val urlUri = Uri.parse(url)
        val builder = Uri.Builder()
        builder.scheme(urlUri.scheme)
            .authority(urlUri.authority)
            .path(urlUri.path)
        val queryNames = urlUri.queryParameterNames
        queryNames.forEach {
            // Example: a.json?v=2&Expires=9 becomes a.json?v=2.
            if (!TextUtils.equals("Expires", it) && !TextUtils.equals("Signature", it) && !TextUtils.equals(
                    "OSSAccessKeyId",
                    it
                )
            ) {
                builder.appendQueryParameter(it, urlUri.getQueryParameter(it))
            }
        }
        return builder.build().toString()
    }
}
