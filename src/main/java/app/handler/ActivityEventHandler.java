package app.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.ams.component.bridge.BridgeBus;

import org.json.JSONObject;

import app.checkout2.UrlResource;
import app.webview.JSBridge;
import config.AppConfig;
import popup.PopupWindowParams;

/**
 * The page's popupWindow: the URL it names opens in a popup over the activity, its close button
 * hidden unless the page asks for it.
 */
public class ActivityEventHandler extends BridgeBus.BridgeEventHandler {
    public final Activity activity;
    public final AppConfig config;

    public ActivityEventHandler(Activity activity, AppConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public String getEventName() {
        return "popupWindow";
    }

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {
        JSONObject data = event.getContextData();
        String url = data == null ? null : data.optString("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        PopupWindowParams params = new PopupWindowParams(activity, new UrlResource(config, url).getUrl());
        params.closeButtonHidden = data.optBoolean("hideCloseButton", true);
        JSBridge.getInstance().showPopup(params);
        return true;
    }
}
