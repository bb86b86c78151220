/*
 * Collects SDK performance timestamps and session info into one JSON object and serializes it on
 * request. init tags error reports with the instance id and records fixed platform info plus an
 * sdk_init time. update adds an sdk_create_component time and the checkout fields. Each add
 * reports a JSONException instead of throwing, and destroy leaves the data in place.
 */
package app.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import monitoring.MonitorReporter;
import checkoutmodel.CheckoutRequest;
import session.SessionConfig;
import lifecycle.LifecycleService;
import config.AppConfig;

public class PerformanceReportService implements LifecycleService {

    public static String TAG = "PerformanceReportService";
    public final JSONObject performanceData = new JSONObject();

    public String logTag;

    /**
     * Wraps the data under a single key, for example {"performanceData":{"platform":"Android"}}.
     */
    public String toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("performanceData", performanceData);
        } catch (JSONException e) {
            MonitorReporter.reportExceptionForApp(logTag, "getPerformanceInfo", e);
        }
        return data.toString();
    }

    /**
     * Forgets the times and infos kept so far.
     */
    public void reset() {
        // Deletes each key through the object's key iterator, so a later toJson gives an empty
        // performanceData.
        java.util.Iterator<String> keys = performanceData.keys();
        while (keys.hasNext()) {
            keys.next();
            keys.remove();
        }
    }

    /**
     * Stores milliseconds since the epoch. Calling again with the same key overwrites the earlier
     * time.
     */
    public void addTimestamp(String key) {
        try {
            performanceData.put(key, System.currentTimeMillis());
        } catch (JSONException e) {
            MonitorReporter.reportExceptionForApp(logTag, "addPerformanceInfo", e);
        }
    }

    public void addInfo(String key, String value) {
        try {
            performanceData.put(key, value);
        } catch (JSONException e) {
            MonitorReporter.reportExceptionForApp(logTag, "intPerformanceInfo", e);
        }
    }

    /**
     * A null request is ignored. A failure partway through leaves the fields already put.
     */
    public void addSessionConfig(CheckoutRequest sessionConfig) {
        if (sessionConfig != null) {
            try {
                performanceData.put("category_type", sessionConfig.getCategoryType());
                performanceData.put("product_version", sessionConfig.getProductVersion());
                performanceData.put("product_scene", sessionConfig.getProductScene());
            } catch (JSONException e) {
                MonitorReporter.reportException("addSessionConfig error", e);
            }
        }
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public void init(Context context,
                     AppConfig sdkConfig, String instanceId, ElementBinding elementMetaInfo) {
        // Set first because the error reports below use it as their tag.
        this.logTag = instanceId;
        try {
            performanceData.put("app_load_mode", "standard");
            performanceData.put("platform", "Android");
        } catch (JSONException e) {
            MonitorReporter.reportExceptionForApp(logTag, "intPerformanceInfo", e);
        }
        addInfo("sdk_version", elementMetaInfo.label);
        addTimestamp("sdk_init");
    }

    @Override
    public void update(ElementContext elementContext) {
        addTimestamp("sdk_create_component");
        SessionConfig sessionConfig = elementContext.getSession();
        addSessionConfig(sessionConfig.getCheckoutRequest());
    }

    @Override
    public void destroy(String owner) {

    }
}
