/*
 * Looks up a per-product preload switch for the security SDK in remote configuration. Each entry
 * of the "pl_sec" array is wrapped in a ProductConfig and checked against the product, the Android
 * platform and the app version. The first entry that passes all three is returned, and the caller
 * then asks isEnable to decide whether to skip pre-initialization.
 */
package com.alipay.ams.component.framework.foundation.service.security;

import android.text.TextUtils;

import app.analytics.RemoteConfigService;

import app.pay.util.AndroidPlatformUtil;
import app.pay.util.VersionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecurityPreloadConfig {

    /**
     * Returns the first entry, in array order, whose product, platform and version all match. It
     * returns null when the array is missing or nothing matches. The enable flag is not looked at
     * here, so a disabled entry is still returned and the caller must check isEnable.
     */
    public static ProductConfig getCheckoutAppPreloadConfig(RemoteConfigService remoteConfigService,
                                                            String product, String appVersion) {
        JSONArray jsonArray = remoteConfigService.getArray("pl_sec");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);

                ProductConfig productConfig = new ProductConfig(item);
                if (productConfig.getProduct().equals(product) && productConfig.isMatchAndroid()
                    && productConfig.isValidVersion(appVersion)) {
                    return productConfig;
                }
            }
        }

        return null;
    }

    public static final class ProductConfig {
        private final JSONObject jsonObject;
        private final String product;
        private final boolean enable;
        private final String version;
        private final String platform;

        public ProductConfig(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
            this.product = jsonObject.optString("product", "");
            // A missing "enable" key counts as enabled, so an entry that only names the product,
            // platform or version does not switch pre-init off.
            this.enable = jsonObject.optBoolean("enable", true);
            // The version constraint is read from the short key "v" and is handed to VersionUtil
            // unchanged.
            this.version = jsonObject.optString("v", "");
            this.platform = jsonObject.optString("platform", "");
        }

        /**
         * An empty configured version matches every app version.
         */
        public boolean isValidVersion(String appVersion) {
            if (TextUtils.isEmpty(this.version)) {
                return true;
            }

            return VersionUtil.isVersionMatched(appVersion, this.version);
        }

        public String getProduct() {
            return product;
        }

        /**
         * The platform and version checks are repeated here, so a config taken from
         * getCheckoutAppPreloadConfig reduces to its enable flag.
         */
        public boolean isEnable(String appVersion) {
            return isMatchAndroid() && isValidVersion(appVersion) && enable;
        }

        public boolean isMatchAndroid() {
            return AndroidPlatformUtil.isAndroidPlatform(this.platform);
        }

        @Override
        public String toString() {
            return jsonObject.toString();
        }
    }
}
