/*
 * Abstraction for JSON conversion so that the implementation can be swapped through
 * JsonProtocolHolder.
 */
package app.util;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

public interface JsonProtocol {

    <T> T fromJson(String json, Class<T> clazz);

    String toJson(Object obj);

    <T> ArrayList<T> fromJsonList(String jsonStr, Class<T> tClass);

    <T> T fromJsonType(String json, TypeReference type);
}
