/*
 * Carries an action name with a payload kept as a JSON text, plus conversion to and from the
 * {"actionName","data"} envelope used with WebViews. The parsed payload is cached lazily, and
 * callbackId and handled are plain fields that callers set.
 */
package app.bus;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import monitoring.MonitorReporter;

/**
 * 消息总线用于传播的消息
 *
 * --通信载体
 */
public class BusMessage {

    /**
     * 操作名
     */
    public final String actionName;

    /**
     * 消息数据体--json数据--String数据
     */
    public String data;

    /**
     * 回调句柄
     */
    public String callbackId;

    /**
     * 是否被处理
     */
    public boolean handled = false;

    /**
     * Filled by parseData. put rewrites data without resetting this cache, so once a parse has
     * happened getJsonData keeps returning that earlier object.
     */
    public JSONObject parsedData;

    public BusMessage(final String actionName) {
        this.actionName = actionName;
        this.data = null;
    }

    public BusMessage(final String actionName, final String data) {
        this.actionName = actionName;
        this.data = data;
    }

    public BusMessage(final String actionName, Map<String, Object> data) {
        this.actionName = actionName;
        this.data = new JSONObject(data).toString();
    }


    /**
     * The JSONObject is serialized once here; a null argument throws NullPointerException.
     */
    public BusMessage(final String actionName, JSONObject data) {
        this.actionName = actionName;
        this.data = data.toString();
    }

    /**
     * Returns null, after reporting, when actionName is missing. data is kept only when it is a
     * nested JSON object; a string or any other type gives null data.
     */
    public static BusMessage fromJson(final JSONObject message) {
        try {
            String actionName = message.getString("actionName");
            JSONObject data = message.optJSONObject("data");
            return new BusMessage(actionName, data != null ? data.toString() : null);
        } catch (JSONException jsone) {
            MonitorReporter.reportException("BusMessage#fromJsonObject", jsone);
        }
        return null;
    }

    /**
     * Parses once when successful; invalid text is reported and leaves parsedData null, so every
     * later call parses and reports again.
     */
    public final void parseData() {
        if (parsedData == null && this.data != null) {
            try {
                parsedData = new JSONObject(this.data);
            } catch (JSONException jsone) {
                MonitorReporter.reportException("BusMessage#parseJSONData", jsone);
            }
        }
    }

    /**
     * Never returns null. For missing or invalid data a fresh empty object is returned; it is not
     * cached, so changes made to it are lost.
     */
    public JSONObject getJsonData() {
        parseData();
        return parsedData != null ? parsedData : new JSONObject();
    }

    public boolean hasJsonData() {
        parseData();
        return parsedData != null;
    }

    /**
     * Re-parses data on each call, and empty or invalid text starts from an empty object, which
     * discards the old text. Example: data {"a":1} and put("b", 2) give {"a":1,"b":2}.
     */
    public BusMessage put(String key, Object value) {
        JSONObject data = new JSONObject();
        if (!TextUtils.isEmpty(this.data)) {
            try {
                data = new JSONObject(this.data);
            } catch (JSONException jsone) {
                // NOTE: the old data is damaged.
            }
        }
        try {
            data.put(key, value);
            this.data = data.toString();
        } catch (JSONException jsone) {
            MonitorReporter.reportException("BusMessage#put", jsone);
        }
        return this;
    }

    /**
     * data is stored as a string value, not a nested object; a null data leaves the key out.
     */
    public JSONObject toJson() {
        JSONObject message = new JSONObject();
        try {
            message.put("actionName", actionName);
            message.put("data", data);
        } catch (JSONException jsone) {
            MonitorReporter.reportException("BusMessage", jsone);
        }
        return message;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getData() {
        return data;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public String toString() {
        return "BusMessage{" +
            "actionName='" + actionName + '\'' +
            ", data='" + data + '\'' +
            '}';
    }
}
