/*
 * Captures ArrayList<JsonObject> as a Gson type for parsing arrays of objects.
 */
package com.cytavel.configcenterclient

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ObjectListTypeToken : TypeToken<java.util.ArrayList<JsonObject>>()
