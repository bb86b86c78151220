/*
 * Holds the shared state of a drawable map cover: the context, the GoogleMap, a string tag and an
 * optional attached object of type T. Subclasses implement the shape-specific parts of
 * IGMapCoverItem and call draw here before adding their overlay. Icon lookup is delegated to
 * HBGMapIconManager.
 */
package com.cytavel.fmap.gmap.api.cache.base

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.cytavel.fmap.gmap.common.HBGMapIconManager
import com.cytavel.fmap.protocol.map.common.bean.MopedMapIConBean
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

abstract class BaseGMapCoverItem<T>(context: Context, private var defaultTag: String, map: GoogleMap) :
    IGMapCoverItem<T> {

    protected val context: Context = context
    protected var gMap: GoogleMap = map
    /**
     * Payload attached to the cover, null until setObject is called; the circle item stores its
     * own params here.
     */
    private var obj: T? = null

    override fun draw() {
        if (this.gMap == null) {
            throw RuntimeException("call draw before you need to call init")
        }
    }

    override fun drawWithCallback(apiCallback: IHBMapApiCallback?) {
        if (this.gMap == null) {
            throw RuntimeException("call draw before you need to call init")
        }
    }

    override fun getTag(): String {
        return defaultTag
    }

    override fun setTag(tag: String) {
        this.defaultTag = tag
    }

    override fun getObject(): T? {
        return obj
    }

    override fun setObject(cover: T?) {
        this.obj = cover
    }

    protected fun getBitmapDescriptor(
        iconBean: MopedMapIConBean,
        block: (it: BitmapDescriptor?) -> Unit
    ) {
        HBGMapIconManager.getBitmapDescriptor(context, iconBean, block)
    }
}
