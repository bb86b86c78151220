// Stand-in for the Sensors Analytics Android SDK's SensorsDataAPI (not served by Maven Central).
// It sends nothing: once started it records each tracked event (name, properties, distinct id)
// in memory, so a run can see what the app tracked. Before startWithConfigOptions, track is ignored.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SAConfigOptions options;
    private String anonymousId;
    private final List<JSONObject> trackedEvents = new ArrayList<>();

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        SharedPreferences sp = context.getSharedPreferences("sensorsdata_standin", Context.MODE_PRIVATE);
        String id = sp.getString("anonymous_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("anonymous_id", id).apply();
        }
        synchronized (INSTANCE) {
            INSTANCE.options = options;
            INSTANCE.anonymousId = id;
        }
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        if (options == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("distinct_id", anonymousId);
            event.put("time", System.currentTimeMillis());
            event.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        trackedEvents.add(event);
        if (options.logEnabled) {
            Log.i("SA.SensorsDataAPI", event.toString());
        }
    }

    public void trackAppInstall() {
        track("$AppInstall", null);
    }

    public synchronized String getDistinctId() {
        return anonymousId;
    }

    public synchronized String getAnonymousId() {
        return anonymousId;
    }

    /** The events tracked since the start, oldest first. */
    public synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }
}
