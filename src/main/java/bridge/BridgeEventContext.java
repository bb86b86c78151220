/*
 * Holds one bridge event: its name, a JSON payload and an availability flag, plus an analytics
 * logger looked up by app id in the service registry. Instances come from the constructors or from
 * fromJson, and toJson writes the same three keys back, so the two form a round trip.
 */
package bridge;

import android.text.TextUtils;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeEventContext {
    public String event;
    public JSONObject data;
    public AnalyticsService logger;
    public boolean available = true;

    public BridgeEventContext(String appId) {
        resolveLogger(appId);
    }

    public BridgeEventContext(String appId, String event, String data) {
        resolveLogger(appId);
        this.event = event;
        try {
            // A null or empty data string leaves data null rather than an empty object.
            if (!TextUtils.isEmpty(data)) {
                this.data = new JSONObject(data);
            }
        } catch (JSONException e) {
            // Malformed JSON yields an empty object, so data ends up non-null exactly when a
            // non-empty string was given.
            this.data = new JSONObject();
        }
    }

    public final void resolveLogger(String appId) {
        logger =
                ServiceRegistry.getInstance(appId)
                        .getService(AnalyticsService.TAG, AnalyticsService.class);
    }

    public static BridgeEventContext fromJson(String appId, JSONObject object) {
        BridgeEventContext bubble = new BridgeEventContext(appId);
        // optBoolean gives false when the key is absent, which overrides the field's default of
        // true.
        bubble.available = object.optBoolean("available");
        bubble.event = object.optString("event");
        bubble.data = object.optJSONObject("data");
        return bubble;
    }

    public JSONObject toJson() {
        JSONObject content = new JSONObject();
        try {
            content.put("available", this.available);
            content.put("event", this.event);
            content.put("data", this.data);
        } catch (JSONException e) {
            // The error is only logged, and the partly filled object is still returned.
            logger.logError(
                    "a3753.b101271.c388188.d512342",
                    "BridgeBus$EventContext.toJSONObject",
                    e.getMessage());
        }
        return content;
    }
}
