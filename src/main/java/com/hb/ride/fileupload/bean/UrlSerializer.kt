/*
 * Gson serializer that writes an ImageInfo as a JSON object holding only its two URLs.
 */
package com.hb.ride.fileupload.bean

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

@Keep
class UrlSerializer : JsonSerializer<ImageInfo> {
    override fun serialize(
        src: ImageInfo?, typeOfSrc: Type?, context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("originUrl", src?.originUrl)
        // The thumbnail URL goes out under the key compressUrl, the same name UploadInfo uses for
        // it.
        jsonObject.addProperty("compressUrl", src?.thumbnailUrl)
        return jsonObject
    }
}
