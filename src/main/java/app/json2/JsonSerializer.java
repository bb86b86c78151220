package app.json2;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// Converts Java objects into org.json objects.
// Supports Map, Array, Collection, JSONObject and JSONArray. For other types it falls back
// to reflection-based serialization using declared fields of the object and its superclasses.
public class JsonSerializer {

    // The beans being converted on this thread, by identity.
    private static final ThreadLocal<Map<Object, Boolean>> BEANS_IN_PROGRESS = new ThreadLocal<Map<Object, Boolean>>() {
        @Override
        protected Map<Object, Boolean> initialValue() {
            return new IdentityHashMap<>();
        }
    };

    // Convert an array (object array or primitive array) to a JSONArray.
    public static JSONArray arrayToJson(Object array) throws Exception {
        JSONArray jsonArray = new JSONArray();
        // Array.get boxes primitive elements, so int[]{1, 2} becomes [1, 2].
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            Object value = Array.get(array, i);
            jsonArray.put(toJsonValue(value));
        }
        return jsonArray;
    }

    // Convert a Collection to a JSONArray.
    public static JSONArray collectionToJson(Collection<?> collection) throws Exception {
        JSONArray jsonArray = new JSONArray();
        for (Object obj : collection) {
            jsonArray.put(toJsonValue(obj));
        }
        return jsonArray;
    }

    // Convert a Map to a JSONObject.
    public static JSONObject mapToJson(Map<?, ?> map) throws Exception {
        JSONObject jsonObject = new JSONObject();
        if (map == null) {
            return jsonObject;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys are converted with String.valueOf, so a null key becomes "null". Keys 1 and "1"
            // both become "1", and the entry iterated last wins.
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            jsonObject.put(key, toJsonValue(value));
        }
        return jsonObject;
    }

    // Convert a generic Java object into a JSON-compatible value:
    // - Preserve JSON primitives (Number, Boolean, String) and existing JSONObject/JSONArray instances.
    // - Convert Collections, arrays, and Maps to JSON structures.
    // - Convert enums and chars to their string form.
    // - For other objects, use reflection to convert to JSONObject.
    public static Object toJsonValue(Object obj) throws Exception {
        // A null result passed to JSONObject.put removes the key, so null fields and null map
        // values are left out of the output.
        if (obj == null) {
            return null;
        }
        // Numbers, booleans and strings are already valid org.json values, so they are stored
        // unchanged.
        if (obj instanceof Number || obj instanceof Boolean || obj instanceof String) {
            return obj;
        }
        if (obj instanceof JSONArray) {
            return obj;
        }
        if (obj instanceof Collection) {
            return collectionToJson((Collection<?>) obj);
        }
        if (obj.getClass().isArray()) {
            return arrayToJson(obj);
        }
        if (obj instanceof Map) {
            return mapToJson((Map<?, ?>) obj);
        }
        if (obj instanceof JSONObject) {
            return obj;
        }
        if (obj instanceof Enum || obj instanceof Character) {
            return obj.toString();
        }
        return beanToJson(obj);
    }

    // Convert a bean object to JSONObject using reflection.
    // Iterates over declared fields from the current class and all superclasses (excluding Object).
    // A bean already being converted further up (a reference cycle, or a static field holding
    // the bean itself) is converted to null, so its key is left out.
    public static JSONObject beanToJson(Object obj) throws Exception {
        Map<Object, Boolean> path = BEANS_IN_PROGRESS.get();
        if (path.put(obj, Boolean.TRUE) != null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            Class<?> clazz = obj.getClass();
            // Walks from the runtime class up to, but not including, Object. Subclass fields are
            // written first, so a superclass field with the same name overwrites that value.
            while (clazz != null && !Object.class.getName().equals(clazz.getName())) {
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    // Needed to read private fields. Static fields are returned by getDeclaredFields
                    // too, so they are written as well.
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    jsonObject.put(field.getName(), toJsonValue(value));
                }
                clazz = clazz.getSuperclass();
            }
            return jsonObject;
        } finally {
            path.remove(obj);
        }
    }

    // Serialize any Java object into a JSON string.
    public static String toJsonString(Object obj) throws Exception {
        // The argument is converted as toJsonValue converts a value: a Map or Collection gives its
        // contents, a string is quoted and null gives "null".
        Object result = toJsonValue(obj);
        return result instanceof String ? JSONObject.quote((String) result) : String.valueOf(result);
    }
}
