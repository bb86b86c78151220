/*
 * Holds native state as public fields and serializes it, with device, orientation and config data,
 * into the JSON string that getRenderComponentData returns. updateHeightOfVisible and
 * updateScreenDensity have to run before getRenderComponentData, since it only reads the
 * heightOfVisible and screenDensity fields. Any exception while building the JSON is reported
 * through MonitorReporter, and the method then returns null instead of a partial payload.
 */
package app.checkout2;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import app.check.OrientationChecker;
import validation.PaymentTypeChecker;
import config.CallbackChecker;
import app.monitor.LogLiteManager;
import app.pay.util.DeviceInfoUtil;
import app.result.PaymentAppearance;
import session.SessionConfig;
import config.AppConfig;
import monitoring.MonitorReporter;

public class AmsMessageWrapper {
    private static final String TAG = "AMSMessageWrapper";
    public boolean enabled = false;
    public boolean submitReady = false;
    /**
     * Raw JSON object text: null or empty is sent as an empty object, and text that is not a JSON
     * object makes getRenderComponentData return null.
     */
    public String queryResult = null;
    public String submitResult = null;
    /**
     * Starts as an empty string, so the paymentSessionData key is written even when nothing has
     * been set.
     */
    @Deprecated
    public String paymentSessionData = "";
    public SessionConfig sessionResult = null;
    /**
     * Set only by updateHeightOfVisible; the payload carries 0 if that method has not run.
     */
    public float heightOfVisible = 0;
    /**
     * Set only by updateScreenDensity; 0.0 until then.
     */
    public float screenDensity;
    public PaymentAppearance appearance = null;
    /**
     * Read only when PaymentTypeChecker says no submit is required.
     */
    public boolean allowSubmitPayCallAhead = false;

    /**
     * Builds the JSON payload handed to the web component for rendering.
     */
    public String getRenderComponentData(Activity activity, SessionConfig config, AppConfig appConfig){
        // A JSONException from malformed queryResult or submitResult text lands in the outer
        // catch, so the whole payload becomes null.
        try {
            JSONObject jsonObject = new JSONObject();
            //1. inject native data
            if(TextUtils.isEmpty(this.queryResult)){
                jsonObject.put("queryResult", new JSONObject());
            } else {
                jsonObject.put("queryResult", new JSONObject(this.queryResult));
            }
            // Submit-required sessions always get a submitResult key, with an empty object when
            // absent; otherwise allowSubmitPayCallAhead adds its flag, and submitResult only when
            // text is present.
            if(PaymentTypeChecker.isSubmitRequired(config)){
                if(TextUtils.isEmpty(this.submitResult)){
                    jsonObject.put("submitResult", new JSONObject());
                } else {
                    jsonObject.put("submitResult", new JSONObject(this.submitResult));
                }
            } else if(allowSubmitPayCallAhead){
                // config data.allowSubmitPayCallAhead = true
                jsonObject.put("allowSubmitPayCallAhead", true);
                if(!TextUtils.isEmpty(this.submitResult)){
                    jsonObject.put("submitResult", new JSONObject(this.submitResult));
                }
            }
            JSONObject merchantParams = CallbackChecker.getMerchantAppointParam(appConfig);
            if(merchantParams != null){
                jsonObject.put("merchantAppointParam", merchantParams);
            }
            jsonObject.put("paymentSessionData", this.paymentSessionData);
            jsonObject.put("heightOfVisible", this.heightOfVisible);
            jsonObject.put("screenDensity", this.screenDensity);
            // fullScreen follows the landscape check alone, not the half-screen setting.
            jsonObject.put("fullScreen", DeviceInfoUtil.isLandscape(activity));

            // Added only for half-screen sessions; other sessions carry just fullScreen.
            if(config.isHalfScreen()){
                jsonObject.put("isLandscapeOrientation", DeviceInfoUtil.isLandscape(activity));
            }
            jsonObject.put("envInfo", buildDeviceInfo(activity));
            if(this.sessionResult != null){
                jsonObject.put("sessionResult", this.sessionResult.toJson());
            }
            if(this.appearance != null){
                jsonObject.put("appearance", this.appearance.getJson());
            }

            //optional
            String redirectParam = appConfig.getParam("notRedirectAfterComplete");
            boolean bRedirectParam = false;
            // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
            // give false, and a missing or empty param leaves false.
            if(!TextUtils.isEmpty(redirectParam)) {
                try {
                    bRedirectParam = Boolean.parseBoolean(redirectParam);
                } catch (Exception e) {
                    MonitorReporter.reportError(TAG, "optionParam: redirectParam error");
                }
            }
            jsonObject.put("notRedirectAfterComplete", bRedirectParam);

            String sdkScheme = "";
            // Landscape picks the full-popup scheme, or the half-land one for half-screen
            // sessions; portrait uses the plain popup scheme whether or not the session is
            // half-screen.
            if(DeviceInfoUtil.isLandscape(activity)){
                sdkScheme = "alipaycontainerfullpopup://antom.webview.com/path";
                if(config.isHalfScreen()){
                    sdkScheme = "alipaycontainerhalflandpopup://antom.webview.com/path";
                }
            } else {
                sdkScheme = "alipaycontainerpopup://antom.webview.com/path";
            }
            jsonObject.put("sdkScheme", sdkScheme);
            jsonObject.put("appPackage", activity.getPackageName());

            //meta data
            jsonObject.put("logMetaData", new JSONObject(LogLiteManager.getInstance().copyCommonParams()));
            return jsonObject.toString();

        } catch (Exception e) {
            MonitorReporter.reportException("AMSMessageWrapper.getRenderComponentData", e);
        }
        return null;
    }

    /**
     * Declared to throw, so a failure here reaches getRenderComponentData's catch and makes it
     * return null.
     */
    public final JSONObject buildDeviceInfo(Activity activity) throws Exception {
        JSONObject envInfo = new JSONObject();
        envInfo.put("deviceBrand", Build.BRAND);
        envInfo.put("deviceModel", Build.MODEL);
        envInfo.put("screenWidth", DeviceInfoUtil.getScreenWidth(activity));
        envInfo.put("screenHeight", DeviceInfoUtil.getScreenHeight(activity));
        return envInfo;
    }

    public void updateHeightOfVisible(Activity activity) {
        // A landscape layout, as OrientationChecker judges it for sessionResult, uses the visible
        // height. Otherwise a landscape device gets the full height and a portrait device gets the
        // visible height.
        if (OrientationChecker.isLandscapeLayout(activity, this.sessionResult)) {
            heightOfVisible = DeviceInfoUtil.getVisibleHeight(activity);
        } else {
            heightOfVisible = DeviceInfoUtil.isLandscape(activity) ?
                    DeviceInfoUtil.getFullHeight(activity) : DeviceInfoUtil.getVisibleHeight(activity);
        }
        AlipayLog.info(TAG, "heightOfVisible=" + heightOfVisible);
    }

    public void updateScreenDensity(Activity activity) {
        // Cached here so the next getRenderComponentData call sends it as screenDensity.
        screenDensity = DeviceInfoUtil.getScreenDensity(activity);
        AlipayLog.info(TAG, "ScreenDensity=" + screenDensity);
    }

    public void setAllowSubmitPayCallAhead(boolean allowSubmitPayCallAhead) {
        this.allowSubmitPayCallAhead = allowSubmitPayCallAhead;
    }
}
