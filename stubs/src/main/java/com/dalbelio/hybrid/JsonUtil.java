// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberStrategy;

import java.math.BigDecimal;

public class JsonUtil {
    /**
     * Untyped values (a Map's values): a whole number becomes an Integer (a Long past int's range),
     * any other number a Double; arrays become ArrayLists, objects Maps.
     */
    private static final ToNumberStrategy NUMBERS = in -> {
        BigDecimal value = new BigDecimal(in.nextString());
        if (value.signum() == 0 || value.stripTrailingZeros().scale() <= 0) {
            try {
                return value.intValueExact();
            } catch (ArithmeticException notInt) {
                try {
                    return value.longValueExact();
                } catch (ArithmeticException notLong) {
                    return value.doubleValue();
                }
            }
        }
        return value.doubleValue();
    };
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(NUMBERS).create();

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
