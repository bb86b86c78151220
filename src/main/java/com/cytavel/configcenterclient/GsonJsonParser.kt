/*
 * Implements JsonParser on one shared Gson instance. Object and string conversion map straight to
 * Gson. parseList first reads the JSON array as raw Gson elements through a fixed type token, then
 * converts each element to classOfT one at a time, because an erased Class<T> cannot describe
 * ArrayList<T> to Gson.
 */
package com.cytavel.configcenterclient

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class GsonJsonParser : JsonParser {

    val gson = Gson()

    override fun <T> parseObject(json: String, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }

    override fun toJsonString(src: Any): String {
        return gson.toJson(src)
    }

    /**
     * An empty JSON array gives an empty list, and element order is kept.
     */
    override fun <T> parseList(json: String, classOfT: Class<T>): java.util.ArrayList<T> {
        val list = java.util.ArrayList<T>()
        // Primitive, boxed, numeric and String classes take this branch; everything
        // else expects every array element to be a JSON object.
        if (classOfT.isPrimitive || classOfT == String::class.java ||
            Number::class.java.isAssignableFrom(classOfT) ||
            classOfT == Boolean::class.javaObjectType || classOfT == Char::class.javaObjectType) {
            // For example, "[1, 2]" with Integer::class.java is read as two JsonPrimitive values,
            // and each one is turned into an Integer.
            val type = PrimitiveListTypeToken().type
            val jsonPrimitives: java.util.ArrayList<JsonPrimitive> = gson.fromJson(json, type)
            jsonPrimitives.forEach { item ->
                list.add(gson.fromJson(item, classOfT))
            }
        } else {
            // Each element is read as a JsonObject and then deserialized into classOfT on its own.
            val type = ObjectListTypeToken().type
            val jsonObjects: java.util.ArrayList<JsonObject> = gson.fromJson(json, type)
            jsonObjects.forEach { item ->
                list.add(gson.fromJson(item, classOfT))
            }
        }
        return list
    }
}
