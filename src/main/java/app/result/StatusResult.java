/*
 * Pairs a status parsed from text with an optional ResultError and serializes both for toString.
 */
package app.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.ams.component.sdk.model.AMSStatus;

import org.json.JSONException;
import org.json.JSONObject;

import monitoring.MonitorReporter;

public class StatusResult {

    @Nullable
    public final AMSStatus status;
    @Nullable
    public final ResultError error;

    public StatusResult(@Nullable AMSStatus status, @Nullable ResultError error) {
        this.status = status;
        this.error = error;
    }

    public static StatusResult create(@Nullable String statusString, @Nullable ResultError error) {
        if (statusString == null) {
            return new StatusResult(null, error);
        }
        // Matching is exact and case sensitive: only the five upper-case names map to a status, so
        // "success" gives a null status, and the error is kept in every case.
        switch (statusString) {
            case "SUCCESS":
                return new StatusResult(AMSStatus.SUCCESS, error);
            case "CANCELLED":
                return new StatusResult(AMSStatus.CANCELLED, error);
            case "FAIL":
                return new StatusResult(AMSStatus.FAIL, error);
            case "PENDING":
                return new StatusResult(AMSStatus.PENDING, error);
            case "PROCESSING":
                return new StatusResult(AMSStatus.PROCESSING, error);
            default:
                return new StatusResult(null, error);
        }
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null status or error leaves its key out of the object.
            jsonObject.put("status", status);
            jsonObject.put("error", error);
        } catch (JSONException e) {
            MonitorReporter.reportException("AMSStatusResult", e);
        }
        return jsonObject;
    }

    @Nullable
    public ResultError getError() {
        return error;
    }

    @Nullable
    public AMSStatus getStatus() {
        return status;
    }

    @Override
    @NonNull
    public String toString() {
        return toJson().toString();
    }
}
