/*
 * Answers a bridge "getOption" request with a string taken from the config's option map. The
 * constructor keeps the map and an analytics service found by the event name. onMessage reads
 * "key" and "fallBack", prefers the option value's toString over the fallback, then sends the
 * reply through the call context and also returns it.
 */
package app.bridge.subscriber;

import android.text.TextUtils;

import java.util.Map;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOptionSubscriber extends BusSubscriber {
    public final Map<String, Object> options;
    public final AnalyticsService monitor;

    public GetOptionSubscriber(String eventName, AppConfig config) {
        options = config.getOptions();
        monitor = ServiceRegistry.getInstance(eventName).getService(AnalyticsService.TAG,
                AnalyticsService.class);
    }

    @Override
    public String[] actionNames() {
        return new String[]{"getOption"};
    }

    @Override
    public BusMessage onMessage(BusCallContext callContext, BusMessage msg) {
        if (!msg.hasJsonData()) {
            return null;
        }
        JSONObject data = msg.getJsonData();
        String key = null;
        String fallback = null;
        // getString throws when "key" is absent, which skips the fallback read, so both stay null
        // and a null result is sent.
        try {
            key = data.getString("key");
            fallback = data.optString("fallBack");
        } catch (JSONException e) {
            monitor.logError("a3753.b101271.c388188.d512342", "OptionSubscriber", e.getMessage());
        }
        String result = fallback;
        // Example: with options {"theme": true} and key "theme", the result is "true"; an unknown
        // key keeps the fallback, which optString makes "" when "fallBack" is absent.
        if (!TextUtils.isEmpty(key) && null != options) {
            Object valueObj = options.get(key);
            if (null != valueObj) {
                result = valueObj.toString();
            }
        }
        BusMessage ret = new BusMessage("getOption", result);
        callContext.onCallBack(ret);
        return ret;
    }
}
