// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    /** Null or text that is not JSON of that type gives null. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
