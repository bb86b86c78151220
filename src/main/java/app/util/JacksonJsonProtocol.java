/*
 * Implements JsonProtocol with the Jackson 1.x ObjectMapper, building a fresh mapper per call and
 * turning every parse or write failure into a logged error and a null result. fromJson, toJson and
 * fromJsonList share lenient settings, while fromJsonType uses the mapper's defaults. A static
 * mergeJson helper fills the missing keys of one org.json object from another. A single instance
 * is exposed through getInstance().
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.JavaType;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class JacksonJsonProtocol implements JsonProtocol {
    private static final String TAG = "JacksonU";

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static JacksonJsonProtocol INSTANCE = new JacksonJsonProtocol();

    /**
     * targe中没有source中的key就把该key和值添加进去
     */
    public static JSONObject mergeJson(JSONObject targe, JSONObject source) {
        // The target is changed in place and returned; a null or empty source, or a null target,
        // returns the target as given.
        if (source == null || source.length() == 0) {
            return targe;
        }
        if (targe == null) {
            return targe;
        }
        //遍历source的json
        Iterator<String> sourceIter = source.keys();
        final JSONObject tempTarget = targe;
        final Iterator<String> targeIter = tempTarget.keys();
        while (sourceIter.hasNext()) {
            String sourceKey = sourceIter.next();
            //如果targetJsonObject中没有sourceKey，把该key和对应的值添加到targetJsonObject中
            if (!tempTarget.has(sourceKey)) {
                // Values are copied as strings via optString, so a source number 5 lands as "5"
                // and a nested object as its JSON text.
                String sourceValuse = source.optString(sourceKey);
                try {
                    targe.put(sourceKey, sourceValuse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return targe;
    }

    @Override
    public <T> T fromJson(String jsonStr, Class<T> tClass) {
        // Empty or null input returns null without parsing.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        //忽略为null项
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        //属性不存在的兼容处理
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        //允许传入的空串(JSON)转object
        mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);

        // Lets strings that hold raw control characters, such as an unescaped tab, parse instead
        // of failing.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        T t = null;
        try {
            // Malformed JSON or a type mismatch is logged and leaves t null.
            t = mapper.readValue(jsonStr, tClass);
        } catch (Exception e) {
            Log.e(TAG, "json to obj", e);
        }
        return t;
    }

    @Override
    public String toJson(Object object) {
        if (object == null) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        //忽略为null项
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        //属性不存在的兼容处理
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        String json = null;
        try {
            // A serialization error is logged and null is returned.
            json = mapper.writeValueAsString(object);
        } catch (Exception e) {
            Log.e(TAG, "obj to json", e);
        }
        return json;
    }

    @Override
    public <T> ArrayList<T> fromJsonList(String jsonStr, Class<T> itemClass) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        ArrayList<T> list = null;
        ObjectMapper mapper = new ObjectMapper();
        //忽略为null项
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        //属性不存在的兼容处理
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        try {
            // Builds ArrayList<itemClass> so elements come back as itemClass objects rather than
            // generic maps.
            JavaType javaType = mapper.getTypeFactory().constructParametricType(ArrayList.class, itemClass);
            list = mapper.readValue(jsonStr, javaType);
        } catch (Exception e) {
            Log.e(TAG, "json to obj list", e);
        }
        return list;
    }

    @Override
    public <T> T fromJsonType(String jsonStr, TypeReference type) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // Unlike the other readers this mapper keeps Jackson's defaults, so an unknown property
        // fails the read and null is returned.
        ObjectMapper mapper = new ObjectMapper();

        T t = null;
        try {
            t = mapper.readValue(jsonStr, type);
        } catch (Exception e) {
            Log.e(TAG, "json to obj for TypeReference ", e);
        }
        return t;
    }


    private JacksonJsonProtocol() {
    }

    public static JacksonJsonProtocol getInstance() {
        return INSTANCE;
    }
}
