package app.extend;

import android.app.Activity;

import org.json.JSONObject;

import monitoring.MonitorReporter;

/**
 * The extra data a session carries for the app is recorded in the SDK log.
 */
public class ExtraDataHandler {

    public static void handle(Activity activity, JSONObject extraData) {
        if (extraData != null) {
            MonitorReporter.reportLogWithParams("ExtraDataHandler", activity.getClass().getSimpleName(), extraData.toString());
        }
    }
}
