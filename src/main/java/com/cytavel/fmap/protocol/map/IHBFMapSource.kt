/*
 * Contract for one map backend: viewType is its registry key, createView builds the map view, and
 * getApiOpt returns that view's API.
 */
package com.cytavel.fmap.protocol.map

import android.content.Context
import com.cytavel.fmap.protocol.map.api.IHBMapApiInterfaces
import com.cytavel.fmap.protocol.map.listener.HBFMapListener

interface IHBFMapSource{
    fun viewType():String

    fun createView(context: Context, params: MutableMap<String, Any>, mapListener: HBFMapListener): IHBFMapBaseView

    fun getApiOpt(view: IHBFMapBaseView): IHBMapApiInterfaces

}
