/*
 * Pairs a message with an optional JSON result parsed from text.
 */
package app.result;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import monitoring.MonitorReporter;

public class EventResult {

    @NonNull
    public String message;
    @Nullable
    public JSONObject result;

    public EventResult(@NonNull String message, @Nullable JSONObject result) {
        this.message = message;
        this.result = result;
    }

    /**
     * Every path returns an EventResult: create("done", "") and create("done", "oops") both give a
     * null result, and only the second reports an exception.
     */
    @Nullable
    public static EventResult create(String message, String result) {
        EventResult eventResult = null;
        try {
            JSONObject resultJSONObject = null;
            if (!TextUtils.isEmpty(result)) {
                resultJSONObject = new JSONObject(result);
                eventResult = new EventResult(message, resultJSONObject);
            } else {
                eventResult = new EventResult(message, null);
            }
        } catch (Exception e){
            MonitorReporter.reportException("AMSEventResult.create", e);
            eventResult = new EventResult(message, null);
        }

        return eventResult;
    }

    public String getMessage() {
        return message;
    }

    @Nullable
    public JSONObject getResult() {
        return result;
    }

    @Override
    public String toString() {
        // The result prints as its JSON text, or as null when absent.
        return "AMSEventResult{" +
            "message='" + message + '\'' +
            ", result=" + result +
            '}';
    }
}
