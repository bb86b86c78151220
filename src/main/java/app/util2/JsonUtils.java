/*
 * Converts between JSON text and Java objects with a Jackson 1.x ObjectMapper built fresh on every
 * call, so no mapper state is shared between calls. The readers return null for null or empty
 * input, and also, after logging, for any parse failure, so callers see null in both cases. toJson
 * likewise returns null for a null object or a failed write.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

/**
 * json parsing helper class
 */

public class JsonUtils {

	private static final String TAG = "JsonUtils";

	public static <T> T fromJson(String jsonData, Class<T> clazz){
        if(TextUtils.isEmpty(jsonData)){
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
	
		mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		// Unknown JSON fields are skipped instead of failing the whole read, and an empty string
		// in place of an object becomes null.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
		T obj = null;
		try {
			obj = mapper.readValue(jsonData, clazz);
		} catch (Exception e) {
            Log.e(TAG, "json to obj", e);
		}

		return obj;
	}

    /**
     * json to obj
     */
    public static <T> T fromJsonReference(String jsonData, TypeReference typeReference){
        if(TextUtils.isEmpty(jsonData)){
            return null;
        }
        // Uses default mapper settings, unlike fromJson, so an unknown property throws and the
        // method returns null.
        ObjectMapper mapper = new ObjectMapper();
        T obj = null;
        try {
            obj = mapper.readValue(jsonData, typeReference);
        } catch (Exception e) {
            Log.e(TAG, "json to obj for TypeReference ", e);
        }

        return obj;
    }

    public static <T> ArrayList<T> fromJsonList(String jsonData, Class<T> clazz){
        if(TextUtils.isEmpty(jsonData)){
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();

        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        ArrayList<T> list = null;
        try {
            // Builds the runtime type ArrayList<clazz> so that elements are bound to clazz rather
            // than to generic maps.
            list = mapper.readValue(jsonData, mapper.getTypeFactory().constructParametricType(ArrayList.class, clazz));
        } catch (Exception e) {
            Log.e(TAG, "json to obj list", e);
        }

        return list;
    }

	public static String toJson(Object obj){
        if(obj == null){
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
		
		// Properties whose value is null are left out of the output.
		mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		
		String result = null;
		try {
			result = mapper.writeValueAsString(obj);
		} catch (Exception e) {
            Log.e(TAG, "obj to json", e);
		}		

		return result;
	}
}
