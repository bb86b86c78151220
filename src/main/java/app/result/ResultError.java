/*
 * Carries an error code, message, trace id and optional context, built directly or from a map, and
 * toString prints it through toJson. create returns null for a null map or when any of the four
 * values isn't a String; absent keys give null fields instead.
 */
package app.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import monitoring.MonitorReporter;

public class ResultError {
    @NonNull
    public final String code;
    @NonNull
    public final String message;
    @NonNull
    public final String traceId;
    @Nullable
    public final String context;

    /**
     * The three-argument form always leaves context null.
     */
    public ResultError(@NonNull String code, @NonNull String message, @NonNull String traceId) {
        this.code = code;
        this.message = message;
        this.traceId = traceId;
        this.context = null;
    }

    @Nullable
    public static ResultError create(@Nullable Map<String, Object> error) {
        if (error == null) {
            return null;
        }
        try {
            // A non-string value, such as a numeric code, fails its cast, and the catch turns that
            // into a null result.
            String code = (String) error.get("code");
            String message = (String) error.get("message");
            String traceId = (String) error.get("traceId");
            String context = (String) error.get("context");
            return new ResultError(code, message, traceId, context);
        } catch (Exception e) {
            return null;
        }
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            jsonObject.put("traceId", traceId);
            // Putting a null value removes the key, so a null context, or any other null field, is
            // left out of the JSON.
            jsonObject.put("context", context);
        } catch (JSONException e) {
            MonitorReporter.reportException("AMSResultError", e);
        }
        return jsonObject;
    }

    /**
     * Fields are stored as given; nothing here checks the non-null annotations.
     */
    public ResultError(@NonNull String code, @NonNull String message, @NonNull String traceId, @Nullable String context) {
        this.code = code;
        this.message = message;
        this.traceId = traceId;
        this.context = context;
    }

    @NonNull
    public String getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public String getTraceId() {
        return traceId;
    }

    @Override
    @NonNull
    public String toString() {
        return toJson().toString();
    }
}
