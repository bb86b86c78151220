package com.alipay.ams.component.framework.security;

import android.content.Context;

import com.alipay.alipaysecuritysdk.face.APSecuritySdk;

import org.json.JSONObject;

import java.lang.reflect.Method;

import task.TaskUtils;

/**
 * Reads the device values the security checks send: the advertising id (from Google Play services
 * when the app has them), the security code (from the device-security SDK) and the token JSON.
 */
public class SecurityUtil {

    public interface ParamCallback {
        void onSuccess(String value);

        void onFailed(String errorMsg);
    }

    public static String getApdidTokenJson(String instanceId, String apdidToken) {
        JSONObject json = new JSONObject();
        try {
            json.put("apdidToken", apdidToken == null ? "" : apdidToken);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    /**
     * Read off the main thread, as Play services require.
     */
    public static void getAdidCode(String instanceId, final Context context, final ParamCallback callback) {
        TaskUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    Method getId = info.getClass().getMethod("getId");
                    callback.onSuccess((String) getId.invoke(info));
                } catch (ClassNotFoundException e) {
                    callback.onFailed("advertising id client not available");
                } catch (Throwable t) {
                    callback.onFailed(String.valueOf(t.getMessage()));
                }
            }
        });
    }

    public static void getSecurityCode(String instanceId, ParamCallback callback) {
        String code = APSecuritySdk.getInstance().getSecurityCode();
        if (code == null || code.isEmpty()) {
            callback.onFailed("no security code");
        } else {
            callback.onSuccess(code);
        }
    }
}
