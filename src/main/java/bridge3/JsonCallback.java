/*
 * Single-method callback that receives one JSON object.
 */
package bridge3;

import org.json.JSONObject;

public interface JsonCallback {

    void onJson(JSONObject json);

}
