/*
 * Builds a map BitmapDescriptor from a MopedMapIConBean and hands it to a callback, picking the
 * image source by icon.type. The sources are a drawable resource, a file in the Flutter assets, an
 * image fetched by Glide, or a list of raw bytes. Every branch passes the decoded bitmap through
 * HBGMapMarkerUtil.zoomBitmap with the bean's width and height before wrapping it. Types 0, 1 and
 * 3 decode on the calling thread and call back before returning; Glide-backed types may call back
 * after returning. transparentDescriptor separately supplies a one-pixel blank image.
 */
package com.cytavel.fmap.gmap.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.cytavel.fmap.gmap.api.utils.HBGMapMarkerUtil
import com.cytavel.fmap.protocol.map.common.bean.MopedMapIConBean

import org.codehaus.jackson.util.ByteArrayBuilder

object HBGMapIconManager {

    fun getBitmapDescriptor(
        context: Context,
        icon: MopedMapIConBean,
        callback: (BitmapDescriptor?) -> Unit
    ) {
        when (icon.type) {
            // Android drawable resource
            0 -> {
                // resId, width and height must be non-null. A null throws NullPointerException to
                // the caller and the callback never runs.
                val descriptor = BitmapDescriptorFactory.fromBitmap(
                    HBGMapMarkerUtil.zoomBitmap(
                        context,
                        BitmapFactory.decodeResource(context.resources, icon.resId!!),
                        icon.width!!,
                        icon.height!!
                    )
                )
                callback.invoke(descriptor)
            }
            // image bundled in the Flutter assets
            1 -> {
                val assetPath = "flutter_assets/" + icon.path
                // For example, path "images/pin.png" opens "flutter_assets/images/pin.png". A
                // missing asset throws IOException to the caller, and use closes the stream once
                // decoding finishes.
                val open = context.assets.open(assetPath)
                val descriptor = BitmapDescriptorFactory.fromBitmap(
                    HBGMapMarkerUtil.zoomBitmap(
                        context,
                        open.use { BitmapFactory.decodeStream(it) },
                        icon.width!!,
                        icon.height!!
                    )
                )
                callback.invoke(descriptor)
            }
            // image loaded by Glide, reporting null on failure
            2 -> {
                // A null or empty path reports null at once without starting a Glide request.
                if (icon.path.isNullOrEmpty()) {
                    callback.invoke(null)
                    return
                }
                Glide.with(context)
                    .asBitmap().load(icon.path)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // A failed load reports null, so the caller is not left waiting in
                            // this branch.
                            callback.invoke(null)
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            try {
                                val descriptor = BitmapDescriptorFactory.fromBitmap(
                                    HBGMapMarkerUtil.zoomBitmap(
                                        context,
                                        resource,
                                        icon.width!!,
                                        icon.height!!
                                    )
                                )
                                callback.invoke(descriptor)
                            } catch (e: Exception) {
                                // Conversion errors such as a null width are caught and reported
                                // as null rather than thrown inside Glide's callback.
                                callback.invoke(null)
                            }
                        }
                    })
            }
            // raw image bytes
            3 -> {
                val bb = ByteArrayBuilder()
                // Bytes are appended in list order; a null list produces an empty array.
                icon.imageByteList?.forEach {
                    bb.append(it)
                }
                val ba = bb.toByteArray()
                val bitmap = BitmapFactory.decodeByteArray(ba, 0, ba.size)
                val descriptor = BitmapDescriptorFactory.fromBitmap(
                    HBGMapMarkerUtil.zoomBitmap(
                        context,
                        bitmap,
                        icon.width!!,
                        icon.height!!
                    )
                )
                callback.invoke(descriptor)
                // The bitmap is recycled only after the descriptor has been built and delivered,
                // so it is still valid during both steps.
                bitmap.recycle()
            }
            else -> {
                // Unknown types load icon.path through Glide like type 2, but without the
                // empty-path check or a failure handler. A failed load, or an error swallowed
                // below, leaves the callback uninvoked.
                Glide.with(context)
                    .asBitmap().load(icon.path)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            try {
                                val descriptor = BitmapDescriptorFactory.fromBitmap(
                                    HBGMapMarkerUtil.zoomBitmap(
                                        context,
                                        resource,
                                        icon.width!!,
                                        icon.height!!
                                    )
                                )
                                callback.invoke(descriptor)
                            } catch (e: Exception) {
                            }
                        }
                    })
            }
        }
    }

    internal fun transparentDescriptor(): BitmapDescriptor {
        // A new ARGB_8888 bitmap starts with every pixel at zero, which is fully transparent, so
        // the descriptor draws as an invisible one-pixel icon.
        val mark = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        return BitmapDescriptorFactory.fromBitmap(mark)
    }
}
