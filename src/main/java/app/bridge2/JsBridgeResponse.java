/*
 * Builds the callback reply to a JsBridgeMessage and turns it into JSON to send back.
 */
package app.bridge2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeResponse {

    /**
     * 对应 fn 的函数名
     */
    public String func;

    public JSONObject param;

    /**
     * 请填写 callback
     */
    public String msgType;

    /**
     * 与请求中的 clientId 保持一致
     */
    public String clientId;

    /**
     * Copies clientId and the function name from the request so the reply matches it. msgType is
     * fixed to callback, and param is left for the caller to fill.
     */
    public JsBridgeResponse(JsBridgeMessage message) {
        this.clientId = message.clientId;
        this.func = message.url;
        this.msgType = "callback";
    }

    /**
     * param is omitted when null. A JSON error is only printed, and whatever was already put is
     * returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("func", func);
            if (param != null) {
                jsonObject.put("param", param);
            }
            jsonObject.put("msgType", msgType);
            jsonObject.put("clientId", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JsBridgeResponse() {
    }
}
