package com.cytavel.configcenterclient

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class GsonJsonParser : JsonParser2 {

    val gson = Gson()

    override fun <T> parseObject(json: String, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }

    override fun toJsonString(src: Any): String {
        return gson.toJson(src)
    }

    override fun <T> parseList(json: String, classOfT: Class<T>): java.util.ArrayList<T> {
        val list = java.util.ArrayList<T>()
        // Only real primitive classes such as int take this branch; boxed types and everything
        // else expect every array element to be a JSON object.
        if (classOfT.isPrimitive) {
            val type = PrimitiveListTypeToken().type
            val jsonPrimitives: java.util.ArrayList<JsonPrimitive> = gson.fromJson(json, type)
            jsonPrimitives.forEach { item ->
                list.add(gson.fromJson(item, classOfT))
            }
        } else {
            val type = ObjectListTypeToken().type
            val jsonObjects: java.util.ArrayList<JsonObject> = gson.fromJson(json, type)
            jsonObjects.forEach { item ->
                list.add(gson.fromJson(item, classOfT))
            }
        }
        return list
    }
}
