package util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads typed values out of the maps that come over the Flutter channels. A missing map or key
 * gives "" for strings, an empty map or list, or the given default.
 */
public class MapUtil {

    public static String getString(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static Map getMap(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Map ? (Map) value : new HashMap();
    }

    public static List getList(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof List ? (List) value : new ArrayList();
    }

    public static Integer getInteger(Map map, String key, Integer defaultValue) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : defaultValue;
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * A null value is left out.
     */
    public static void put(Map map, String key, Object value) {
        if (map != null && value != null) {
            map.put(key, value);
        }
    }
}
