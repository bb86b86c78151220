package com.alipay.ams.component.framework.security;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import model.SecurityInitParam;
import monitoring.MonitorReporter;
import preferences.PreferencesProvider;

/**
 * The device-security settings of each product scene, kept from the last session that carried
 * them, and the security scene of a product.
 */
public class SecurityServiceConfig {
    private static final String KEY_PREFIX = "security_init_param_";

    /**
     * The product type, with the payment method category when the session names one.
     */
    public static String getSceneByProductInfo(String productType, String productInfo) {
        return TextUtils.isEmpty(productInfo) ? productType : productType + "_" + productInfo;
    }

    public static void saveInitParamByProductScene(Context context, String productScene, SecurityInitParam param) {
        if (context == null || param == null || param.getParams() == null) {
            return;
        }
        PreferencesProvider.putString(context, KEY_PREFIX + productScene, param.getParams().toString());
    }

    /**
     * The settings saved for the scene; null when none were saved.
     */
    public static SecurityInitParam getInitParamByProductScene(Context context, String productScene) {
        if (context == null) {
            return null;
        }
        String saved = PreferencesProvider.getString(context, KEY_PREFIX + productScene);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            return new SecurityInitParam(new JSONObject(saved));
        } catch (Exception e) {
            MonitorReporter.reportException("SecurityServiceConfig.getInitParam", e);
            return null;
        }
    }

    public static SecurityInitParam getInitParamByProductScene(String instanceId, Context context, String productScene) {
        return getInitParamByProductScene(context, productScene);
    }

    /**
     * For a preload: the saved settings under the scene's own instance, with the preload's
     * gateway when it names one.
     */
    public static SecurityInitParam getInitParamByProductScene(String product, Context context, String productScene, String gateway) {
        SecurityInitParam saved = getInitParamByProductScene(context, productScene);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject params = new JSONObject(saved.getParams().toString());
            if (TextUtils.isEmpty(params.optString("instanceId"))) {
                params.put("instanceId", productScene);
            }
            if (!TextUtils.isEmpty(gateway)) {
                params.put("gateway", gateway);
            }
            return new SecurityInitParam(params);
        } catch (Exception e) {
            return saved;
        }
    }
}
