/*
 * Answers "getOption" bus calls by looking up a key in the user options map taken from AppConfig.
 * If the key is absent or maps to null, it falls back to the caller's "fallBack" string. The
 * answer goes to the call context's callback and is also the return value.
 */
package bridge2;

import android.text.TextUtils;

import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import monitoring.MonitorReporter;
import config.AppConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOptionSubscriber extends BusSubscriber {

    /**
     * Map reference returned by getUserOptions at construction; lookups read that map rather than
     * asking AppConfig again.
     */
    public Map<String, Object> options;

    public GetOptionSubscriber(AppConfig appConfig) {
        options = appConfig.getUserOptions();
    }

    @Override
    public String[] actionNames() {
        return new String[]{ "getOption"};
    }

    @Override
    public BusMessage onMessage(BusCallContext context, BusMessage busMessage) {
        if (busMessage.hasJsonData()) {
            JSONObject jsonObject = busMessage.getJsonData();
            String key = null;
            String result = null;
            BusMessage resultBusMsg;
            try {
                // If "key" is missing, getString throws before fallBack is read, so the reply
                // carries a null result.
                key = jsonObject.getString("key");
                result = jsonObject.optString("fallBack");
            } catch (JSONException e) {
                MonitorReporter.reportException("OptionSubscriber",e);
            }

            if (!TextUtils.isEmpty(key) && options != null && !options.isEmpty()) {
               Object value = options.get(key);
               if (value != null) {
                   result = value.toString();
               }
            }

            resultBusMsg =  new BusMessage("getOption", result);
            context.onCallBack(resultBusMsg);
            return resultBusMsg;
        }

        return null;
    }
}
