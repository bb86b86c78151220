/*
 * Base params shared by every event. doInit later adds sdkVersion and rewrites the other three to
 * the same values.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;

public class DefaultParams {
    public static Map<String, String> DEFAULT_PARAMS;
    static {
        DEFAULT_PARAMS = new HashMap<>();
        DEFAULT_PARAMS.put("eventSource", "sdk");
        DEFAULT_PARAMS.put("platform", "Android");
        DEFAULT_PARAMS.put("containerVersion", "1.18.1.0.20240909.1");
    }
}
