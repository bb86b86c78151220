package app.checkout.handler;

import com.alipay.ams.component.event.ActionEvent;
import com.alipay.ams.component.event.EventCenter;

import org.json.JSONObject;

import app.analytics.ServiceRegistry;
import app.bridge3.EnvInfo;
import appcontext.AppContext;
import bridge.EventHandler;

/**
 * A popup page asks for the app's environment (getAppEnvironment) and is answered with it
 * (appEnvironment): the device and locale facts gateway requests carry.
 */
public class AppEnvironment extends EventHandler {

    @Override
    public boolean canHandle(ActionEvent event) {
        EventCenter eventCenter = ServiceRegistry.getInstance(instanceId).getService("EventCenter", EventCenter.class);
        JSONObject envInfo = EnvInfo.getDefaultEnvInfo(AppContext.getContext(), instanceId);
        if (eventCenter == null || envInfo == null) {
            return false;
        }
        return eventCenter.sendEvent("appEnvironment", envInfo.toString());
    }

    @Override
    public String getName() {
        return "getAppEnvironment";
    }
}
