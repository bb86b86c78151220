/*
 * Mutable set of per-request settings: base URL, headers, operation type, environment and device
 * details. RequestService adds its default headers to it and reads the base URL and operation
 * type. toString prints every field for logging.
 */
package request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestConfig {
    public String env;
    public String baseURL;
    public long timeout;
    /**
     * Starts as an empty HashMap so header writes work without setup; if it is set to null,
     * RequestService skips its default headers.
     */
    public Map<String, String> headers = new HashMap<>();
    public boolean withCredentials;
    public String method;
    public String workspaceId;
    public String operationType;
    public boolean needEnvInfo;
    public boolean hostSign;
    public String appId;
    public boolean sandbox;
    public String deviceId;
    public String locale;
    public JSONObject envInfo;

    public String getBaseURL() {
        return baseURL;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, so callers that add entries change this config.
        return headers;
    }

    public String getOperationType() {
        return operationType;
    }

    @Override
    public String toString() {
        // Headers and envInfo are printed in full, so every header value appears in the string.
        return "RequestConfig{"
                + "env='"
                + env
                + '\''
                + ", baseURL='"
                + baseURL
                + '\''
                + ", timeout="
                + timeout
                + ", headers="
                + headers
                + ", withCredentials="
                + withCredentials
                + ", method='"
                + method
                + '\''
                + ", workspaceId='"
                + workspaceId
                + '\''
                + ", operationType='"
                + operationType
                + '\''
                + ", needEnvInfo="
                + needEnvInfo
                + ", hostSign="
                + hostSign
                + ", appId='"
                + appId
                + '\''
                + ", sandbox="
                + sandbox
                + ", deviceId='"
                + deviceId
                + '\''
                + ", locale='"
                + locale
                + '\''
                + ", envInfo="
                + envInfo
                + '}';
    }
}
