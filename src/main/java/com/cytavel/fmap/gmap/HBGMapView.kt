/*
 * Registers a Google-backed map source with the service loader through AutoService. Hosts can then
 * create a configured container view, wrap any view in the operation API, and identify this source
 * by its type string.
 */
package com.cytavel.fmap.gmap

import android.content.Context

import com.google.auto.service.AutoService
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.IHBFMapSource
import com.cytavel.fmap.protocol.map.api.IHBMapApiInterfaces
import com.cytavel.fmap.protocol.map.listener.HBFMapListener

@AutoService(IHBFMapSource::class)
class HBGMapView : IHBFMapSource {

    override fun createView(
        context: Context,
        params: MutableMap<String, Any>,
        mapListener: HBFMapListener
    ): IHBFMapBaseView {
        val view = HBGMapContainView(context)
        // The map starts loading here, so the returned view is already creating its map.
        view.setData(params, mapListener)
        return view
    }

    override fun getApiOpt(view: IHBFMapBaseView): IHBMapApiInterfaces {
        return HBGMapApi(view)
    }

    override fun viewType(): String {
        // Identifier by which hosts tell this map source apart from others.
        return "HB_F_MAP_GMAP"
    }
}
