/*
 * Splits a monitor configuration JSON into its "common" object and "target" array. TargetRule
 * wraps a single target, and its checks tell whether that rule applies to this platform, grayscale
 * bucket and SDK version.
 */
package app.monitor;

import android.text.TextUtils;

import app.pay.util.AndroidPlatformUtil;
import app.pay.util.BrightnessUtil;
import app.pay.util.VersionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorConfig {
    public JSONArray targets;
    public JSONObject common;

    public MonitorConfig(JSONObject config) {
        // optJSONObject and optJSONArray return null for missing or mistyped keys, so either field
        // may be null.
        common = config.optJSONObject("common");
        targets = config.optJSONArray("target");
    }

    public JSONObject getBlackListInfo() {
        if (common == null) {
            return null;
        }
        return common.optJSONObject("blackListInfo");
    }

    public JSONArray getTargets() {
        return targets;
    }

    public static class TargetRule {
        public String product;
        public String grayscale;
        public String platform;

        public TargetRule(JSONObject target) {
            product = target.optString("");
            grayscale = target.optString("grayscale");
            platform = target.optString("platform");
        }

        public boolean isPlatformMatch() {
            return AndroidPlatformUtil.matchesPlatform(platform);
        }

        /**
         * An empty grayscale matches everyone. A number is checked with
         * BrightnessUtil.isBrightnessAtMost, and a value that is not an integer, such as "abc",
         * never matches.
         */
        public boolean isGrayscaleHit() {
            if (TextUtils.isEmpty(grayscale)) {
                return true;
            }
            try {
                return BrightnessUtil.isBrightnessAtMost(Integer.parseInt(grayscale));
            } catch (Exception e) {
                return false;
            }
        }

        public boolean isProductMatch() {
            // An empty product matches any SDK version; otherwise VersionUtil compares it with
            // SDK_VERSION.
            if (TextUtils.isEmpty(product)) {
                return true;
            }
            return VersionUtil.matches(VersionUtil.SDK_VERSION, product);
        }
    }
}
