package model;

import org.json.JSONObject;

/**
 * How to start the device-security SDK for one product: its app name and key, the gateway, the
 * workspace and app ids. The JSON is what the session (or the saved copy) carries.
 */
public class SecurityInitParam {
    public final JSONObject params;

    public SecurityInitParam(JSONObject params) {
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }

    public JSONObject getSecurityConfig() {
        return params;
    }

    public String getAppName() {
        return value("appName");
    }

    public String getAppKey() {
        return value("appKey");
    }

    public String getGateway() {
        return value("gateway");
    }

    public String getWorkspaceId() {
        return value("workspaceId");
    }

    public String getAppId() {
        return value("appId");
    }

    public String getInstanceId() {
        return value("instanceId");
    }

    public final String value(String key) {
        return params == null ? null : params.optString(key);
    }

    @Override
    public String toString() {
        return String.valueOf(params);
    }
}
