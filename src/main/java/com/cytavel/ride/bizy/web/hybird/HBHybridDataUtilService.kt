/*
 * Exposes a key-value store to web pages as the DataUtil hybrid service. Each call parses its
 * model as a JSON object and uses its keys against HelloCache in one data space; setData also uses
 * the values. getData answers with an object that maps each key to its cached value. removeData
 * and setData send no callback.
 */
package com.cytavel.ride.bizy.web.hybird

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace

import org.json.JSONObject

@HybridService(name = "DataUtil")
class HBHybridDataUtilService : BaseHybridService() {
    /**
     * Shared by all three methods, so changing it moves every read, write and removal to another
     * space.
     */
    var dataSpace = HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels

    @HybridMethod
    fun getData(jsCallProto: JsCallProto) {
        val repJson = JSONObject()
        val params = JSONObject(jsCallProto.model)

        params.keys().forEach { key ->
            repJson.put(key, HelloCache.getValue(key, dataSpace))
        }

        jsCallbackHandler.callbackOk(repJson, jsCallProto.callbackId)
    }

    @HybridMethod
    fun removeData(jsCallProto: JsCallProto) {
        val params = JSONObject(jsCallProto.model)
        params.keys().forEach { key ->
            HelloCache.remove(key, dataSpace)
        }
    }

    @HybridMethod
    fun setData(jsCallProto: JsCallProto) {
        val params = JSONObject(jsCallProto.model)
        params.keys().forEach { key ->
            HelloCache.saveValue(key, dataSpace, params[key])
        }
    }

}
