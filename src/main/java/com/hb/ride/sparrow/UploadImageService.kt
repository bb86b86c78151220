/*
 * Exposes an image upload to the Flutter side through the Sparrow gateway: the call's params carry
 * a "data" object, which is converted into an ImageUploadBean and passed to
 * ImageUploadManager.uploadImagesOho together with a callback. Both outcomes are answered through
 * entity.callback.onSuccess, so the caller tells them apart by the "code" entry, which is 0 on the
 * success path.
 */
package com.hb.ride.sparrow

import com.google.gson.Gson
import com.hb.ride.fileupload.ImageUploadManager
import com.hb.ride.fileupload.bean.ImageInfo
import com.hb.ride.model.ImageUploadBean
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import sparrow.FlutterService
import upload.callback.ImageUploadCallback

@SparrowService("ride_network_image_service")
class UploadImageService : FlutterService() {
    @SparrowMethod("uploadImage")
    fun uploadImage(entity: ServiceEntity){
        // Without params or without a "data" key the method returns at once and the callback is
        // never invoked.
        if (entity.params != null && entity.params!!.containsKey("data")){
            val gson = Gson()
            // Writing the untyped map value back to JSON and parsing it again maps it onto the
            // ImageUploadBean fields; a missing imagePaths becomes an empty list and a missing
            // imageScene becomes 0 in the call below.
            val bean = gson.fromJson(gson.toJson(entity.params!!["data"]),ImageUploadBean::class.java)
            ImageUploadManager
                .uploadImagesOho(
                    bean.imagePaths ?: emptyList<String>(),
                    bean.imageScene ?: 0,
                    bean.permanently,
                    bean.expireTimestampMS,
                    bean.doNotDeleteAfterUploaded,
                    object : ImageUploadCallback{
                        override fun onSuccess(imageInfoList: List<ImageInfo>) {
                            // Each ImageInfo becomes a map that holds only its non-null fields;
                            // filePath is published under the key "imagePath", and errorCode is
                            // converted with toInt.
                            entity.callback.onSuccess(mapOf("code" to 0, "data" to imageInfoList.map { 
                                mutableMapOf<String,Any>().apply {
                                    it.originUrl?.let {
                                        put("originUrl",it)
                                    }
                                    it.thumbnailUrl?.let {
                                        put("thumbnailUrl",it)
                                    }
                                    it.filePath?.let{
                                        put("imagePath",it)
                                    }
                                    it.errorCode?.let{
                                        put("errorCode",it.toInt())
                                    }
                                    it.errorMsg?.let{
                                        put("errorMsg",it)
                                    }
                                }
                            }))
                        }

                        override fun onError(code: Int, msg: String?) {
                            // Failures send the upload's own code and msg with no "data" entry, so
                            // the Flutter side must check "code" rather than rely on which
                            // callback fired.
                            entity.callback.onSuccess(mapOf("code" to code, "msg" to msg))
                        }

                    }, bean.thumbnailQuality,bean.useOhoBucket,bean.source)
        }
    }
}
