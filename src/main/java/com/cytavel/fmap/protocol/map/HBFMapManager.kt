/*
 * Registers IHBFMapSource providers found by ServiceLoader on first access, keyed by viewType, and
 * looks one up by key. The lookup returns null when no provider has that key.
 */
package com.cytavel.fmap.protocol.map

import java.util.ServiceLoader

object HBFMapManager {
    private val mapViewList: MutableMap<String, IHBFMapSource> = LinkedHashMap()

    //注册方式
    init {
        val services = ServiceLoader.load(IHBFMapSource::class.java,HBFMapManager::class.java.classLoader)
        for (service in services){
            registerMapViewBuild(service)
        }
    }

    private fun registerMapViewBuild(builder:IHBFMapSource){
        // A repeated viewType is silently ignored, so the first provider loaded keeps the key.
        if(!mapViewList.containsKey(builder.viewType())) {
            mapViewList[builder.viewType()] = builder
        }
    }

    fun getMapOpt(viewKey:String):IHBFMapSource?{
        return  if(mapViewList.containsKey(viewKey)){
            mapViewList[viewKey]}  else null
    }
}
