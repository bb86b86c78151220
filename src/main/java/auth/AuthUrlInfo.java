package auth;

import org.json.JSONObject;

/**
 * The wallet authorisation a fast-SDK session opens: the auth request, the URL to open, the app
 * id and the token.
 */
public class AuthUrlInfo {
    public final JSONObject json;

    public AuthUrlInfo(JSONObject json) {
        this.json = json;
    }

    public String getAuthRequest() {
        return json.optString("authRequest");
    }

    public String getRedirectUrl() {
        return json.optString("redirectUrl");
    }

    public String getAppId() {
        return json.optString("appId");
    }

    public String getAuthToken() {
        return json.optString("authToken");
    }

    public String getAuthUrl() {
        return json.optString("authUrl");
    }
}
