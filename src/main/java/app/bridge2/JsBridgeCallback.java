/*
 * Callback that receives a success flag and a JSON result.
 */
package app.bridge2;

import org.json.JSONObject;

/**
 * 回调
 */
public interface JsBridgeCallback {
    void onResult(boolean success, JSONObject result);
}
