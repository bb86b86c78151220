package logging;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

/**
 * The container's log JS API: a page writes {"level", "tag", "message"} to the SDK log.
 */
public class LogPlugin extends JSPlugin {

    @JSPluginAction
    public void log(JSPluginContext context, String param) throws Exception {
        JSONObject json = new JSONObject(param);
        String tag = json.optString("tag", "H5");
        String message = json.optString("message");
        switch (json.optString("level", "info")) {
            case "error":
                AlipayLog.error(tag, message);
                break;
            case "warn":
                AlipayLog.warn(tag, message);
                break;
            case "debug":
                AlipayLog.debug(tag, message);
                break;
            default:
                AlipayLog.info(tag, message);
                break;
        }
        context.sendTypedResponse(JSPluginContext.SUCCESS);
    }
}
