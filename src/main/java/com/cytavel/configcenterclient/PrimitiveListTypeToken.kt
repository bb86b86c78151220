/*
 * Captures ArrayList<JsonPrimitive> as a Gson type for parsing arrays of primitive values.
 */
package com.cytavel.configcenterclient

import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken

class PrimitiveListTypeToken : TypeToken<java.util.ArrayList<JsonPrimitive>>()
