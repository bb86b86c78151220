/*
 * Converts between JSON strings and objects with the Jackson ObjectMapper, building a new mapper
 * on every call. Each method returns null instead of throwing: on null or empty input, or when
 * Jackson fails, in which case the error is logged.
 */
package com.talrelia.cknetworking.utils;

import android.text.TextUtils;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.JavaType;
import org.codehaus.jackson.type.TypeReference;

public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * json转化存在对象
     *
     * @param json  json字符串
     * @param clazz 实体类class
     * @return T 对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither one reaches Jackson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        // Unknown JSON fields are skipped instead of failing the whole read, and an empty string
        // where an object is expected becomes null.
        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        // Raw control characters, such as tabs inside string values, are accepted instead of
        // rejected.
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        T t = null;

        try {
            t = objectMapper.readValue(json, clazz);
        } catch (Exception ex) {
            android.util.Log.e(TAG, "json to obj", ex);
        }

        return t;
    }

    /**
     * json转化存在对象
     *
     * @param json  json字符串
     * @param type TypeReference类型
     * @return T 对象
     */
    public static <T> T fromJsonType(String json, TypeReference type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // This mapper keeps Jackson's defaults, so unlike fromJson, an unknown field makes the
        // read fail and the method return null.
        ObjectMapper objectMapper = new ObjectMapper();
        T t = null;

        try {
            t = objectMapper.readValue(json, type);
        } catch (Exception ex) {
            android.util.Log.e(TAG, "json to obj for TypeReference ", ex);
        }

        return t;
    }

    /**
     * json转化list对象
     *
     * @param json  json字符串
     * @param clazz 实体类class
     * @return 对象列表
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        ArrayList<T> objs = null;
        try {
            // Building the ArrayList type with clazz as its element type makes Jackson create
            // clazz instances instead of generic maps.
            JavaType type = objectMapper.getTypeFactory().constructParametricType(ArrayList.class, clazz);
            objs = objectMapper.readValue(json, type);
        } catch (Exception ex) {
            android.util.Log.e(TAG, "json to obj list", ex);
        }
        return objs;
    }

    public static String toJson(Object o) {
        if (o == null) {
            return null;
        }

        ObjectMapper objectMapper = new ObjectMapper();
        // Fields whose value is null are left out of the output.
        objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        String s = null;
        try {
            s = objectMapper.writeValueAsString(o);
        } catch (Exception ex) {
            android.util.Log.e(TAG, "obj to json", ex);
        }
        return s;
    }
}
