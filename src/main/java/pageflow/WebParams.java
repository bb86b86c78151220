package pageflow;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.ams.component.screen.ScreenOrientation;

/**
 * What a page activity is started with: the page (id, URLs, HTTP method and post data) and how to
 * show it (title bar, close buttons, window size and colour, orientation). It travels in the
 * activity's extras, together with the keys PageConfig.toBundle writes.
 */
public class WebParams {
    public String url;
    public String pageId;
    public String originalUrl;
    public String loadUrl;
    public String transparentTitle;
    public String httpMethod = "GET";
    public String postParams;
    public String instanceId;
    public String tag;
    public long startTime;
    public String requestId;
    public boolean disableScreenRecord;
    public boolean disableScreenshot;
    public String screenRotateAngle;
    public String appStatusBar;
    public String safeAreaType;
    public boolean closeButtonHidden;
    public boolean closeOnTouchOutside;
    public boolean roundCorner = true;
    public boolean closeWithoutAnimation;
    public float dimAmount = 0.6F;
    public String backgroundColor;
    public int halfLandPosition = -1;
    public ScreenOrientation orientationMode = ScreenOrientation.UNSPECIFIED;

    public static WebParams fromBundle(Bundle bundle) {
        WebParams params = new WebParams();
        if (bundle == null) {
            return params;
        }
        params.url = bundle.getString("url");
        params.pageId = bundle.getString("pageId");
        params.originalUrl = bundle.getString("originalUrl", params.url);
        params.loadUrl = bundle.getString("loadUrl", params.url);
        params.transparentTitle = bundle.getString("transparentTitle");
        params.httpMethod = bundle.getString("startMethod", "GET");
        params.postParams = bundle.getString("postParams");
        params.instanceId = bundle.getString("instanceId");
        params.tag = bundle.getString("tag");
        params.startTime = bundle.getLong("startTime");
        params.requestId = bundle.getString("requestId");
        params.disableScreenRecord = bundle.getBoolean("disableScreenRecord");
        params.disableScreenshot = params.disableScreenRecord;
        params.screenRotateAngle = bundle.getString("screenRotateAngle");
        params.appStatusBar = bundle.getString("appStatusBar");
        params.safeAreaType = bundle.getString("safeAreaType");
        params.closeButtonHidden = bundle.getBoolean("closeButtonHidden");
        params.closeOnTouchOutside = bundle.getBoolean("canCloseOnOutsideClick");
        params.roundCorner = !bundle.getBoolean("disableRound");
        params.closeWithoutAnimation = bundle.getBoolean("disableWindowAnim");
        params.dimAmount = bundle.getFloat("dimAmount", 0.6F);
        // A popup's tag is its background colour ("#FFFFFF", "#00000000").
        if (params.tag != null && params.tag.startsWith("#")) {
            params.backgroundColor = params.tag;
        }
        params.halfLandPosition = bundle.getInt("windowGravity", -1);
        String orientation = bundle.getString("ScreenOrientation");
        if (!TextUtils.isEmpty(orientation)) {
            params.orientationMode = ScreenOrientation.valueOf(orientation);
        }
        return params;
    }

    /**
     * Adds these params to the bundle and returns it.
     */
    public Bundle writeTo(Bundle bundle) {
        bundle.putString("pageId", pageId);
        bundle.putString("originalUrl", originalUrl);
        bundle.putString("loadUrl", loadUrl);
        bundle.putString("transparentTitle", transparentTitle);
        bundle.putString("startMethod", httpMethod);
        bundle.putString("postParams", postParams);
        bundle.putString("instanceId", instanceId);
        bundle.putString("tag", tag);
        bundle.putLong("startTime", startTime);
        bundle.putString("requestId", requestId);
        bundle.putBoolean("disableScreenRecord", disableScreenRecord);
        bundle.putString("screenRotateAngle", screenRotateAngle);
        return bundle;
    }
}
