/*
 * Parses a raw JSON bridge message into public fields; the reply side copies clientId and the
 * function name from here, so that each response can be matched to its request.
 */
package app.bridge2;

import org.json.JSONObject;

/**
 * JS 桥接消息
 */
public class JsBridgeMessage {
    /**
     * Filled from the JSON key func, not url.
     */
    public String url;
    public JSONObject param;
    public String msgType;
    public String clientId;

    /**
     * Missing keys become empty strings, or null for param; malformed JSON throws.
     */
    public static JsBridgeMessage parse(String rawMessage) throws Exception {
        JSONObject jsonObject = new JSONObject(rawMessage);
        JsBridgeMessage jsBridgeMessage = new JsBridgeMessage();
        jsBridgeMessage.url = jsonObject.optString("func");
        jsBridgeMessage.param = jsonObject.optJSONObject("param");
        jsBridgeMessage.msgType = jsonObject.optString("msgType");
        jsBridgeMessage.clientId = jsonObject.optString("clientId");
        return jsBridgeMessage;
    }

    @Override
    public String toString() {
        return "JSBridgeMessageToNative{" +
                "func='" + url + '\'' +
                ", param=" + param +
                ", msgType='" + msgType + '\'' +
                ", clientId='" + clientId + '\'' +
                '}';
    }
}
