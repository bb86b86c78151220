/*
 * Keeps the latest declareEventCallbackInfo payload from the page and derives pop-window event
 * settings from it on demand. PopWindowEventInfo wraps the popWindowEventInfo object. It exposes
 * the event name, the scene, the event info as JSON text, and the logging options found under
 * eventLogging.
 */
package app.checkout.handler;

import android.text.TextUtils;

import org.json.JSONObject;

import bridge.EventHandler;
import com.alipay.ams.component.event.ActionEvent;

public class DeclareEventCallbackInfoHandler extends EventHandler {
    /**
     * Starts as an empty object so the getters work before any declaration; each non-null payload
     * replaces it whole rather than merging into it.
     */
    public JSONObject declaredInfo = new JSONObject();

    @Override
    public boolean canHandle(ActionEvent actionEvent) {
        JSONObject data = actionEvent.getData();
        if (data != null) {
            this.declaredInfo = data;
        }
        return true;
    }

    /**
     * Parses afresh on each call, so the result follows the most recent declaration; returns null
     * when the section is missing or fails isValid.
     */
    public PopWindowEventInfo getPopWindowEventInfo() {
        JSONObject popWindowJsonInfo = this.declaredInfo.optJSONObject("popWindowEventInfo");
        if (popWindowJsonInfo != null) {
            PopWindowEventInfo popWindowEventInfo = new PopWindowEventInfo(popWindowJsonInfo);
            if (!popWindowEventInfo.isValid()) {
                return null;
            }
            return popWindowEventInfo;
        }
        return null;
    }

    @Override
    public String getName() {
        return "declareEventCallbackInfo";
    }

    public static final class PopWindowEventInfo {
        public String eventInfo;
        public JSONObject eventLogging;
        public String eventName = null;
        public String sceneName;
        public boolean enableCallback = false;

        public PopWindowEventInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                // optString yields an empty string for a missing key, so after a non-null object
                // eventName and sceneName are never null; only a null jsonObject leaves eventName
                // null.
                this.enableCallback = jsonObject.optBoolean("enableCallback");
                this.eventName = jsonObject.optString("eventName");
                this.sceneName = jsonObject.optString("sceneName");
                this.eventLogging = jsonObject.optJSONObject("eventLogging");
                // Only an object value is kept, as its JSON text; a missing or non-object
                // eventInfo leaves the field null.
                JSONObject eventInfo = jsonObject.optJSONObject("eventInfo");
                if (eventInfo != null) {
                    this.eventInfo = eventInfo.toString();
                }
            }
        }

        public String getEventAlias() {
            // Each logging getter falls back to an empty string, or to false, when eventLogging is
            // absent.
            if (this.eventLogging != null) {
                return this.eventLogging.optString("eventAlias", "");
            }
            return "";
        }

        public String getLoggingEventName() {
            if (this.eventLogging != null) {
                return this.eventLogging.optString("eventName", "");
            }
            return "";
        }

        public String getUserPath() {
            if (this.eventLogging != null) {
                return this.eventLogging.optString("userPath", "");
            }
            return "";
        }

        public boolean isLoggingEnabled() {
            if (this.eventLogging != null) {
                return this.eventLogging.optBoolean("enableLogging", false);
            }
            return false;
        }

        public String getEventName() {
            return this.eventName;
        }

        public String getEventInfo() {
            return this.eventInfo;
        }

        public String getSceneName() {
            return this.sceneName;
        }

        public boolean isValid() {
            // Valid needs both a non-empty event name and enableCallback true; for example,
            // {"eventName":"close"} alone is invalid.
            return !TextUtils.isEmpty(this.eventName) && this.enableCallback;
        }
    }
}
