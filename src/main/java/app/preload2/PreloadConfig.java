/*
 * Holds the fields shared by preload entries, read from JSON with empty-string defaults, and
 * decides whether an entry applies on this device. isPagePreloadable and isMergePreloadable
 * combine the platform, mode, version and grayscale checks. The mode must be exactly "P" or "M",
 * so any other value fails both.
 */
package app.preload2;

import android.text.TextUtils;

import app.pay.util.AndroidPlatformUtil;
import app.pay.util.VersionUtil;
import app.pay.util.BrightnessUtil;

import org.json.JSONObject;

public class PreloadConfig {

    public String mode;
    /**
     * Kept whole so that toString prints the raw entry in logs.
     */
    public JSONObject json;
    public String version;
    public String platform;
    public String grayscale;


    public PreloadConfig(JSONObject productConfig) {
        this.json = productConfig;
        this.mode = productConfig.optString("mode", "");
        this.version = productConfig.optString("v", "");
        this.platform  = productConfig.optString("platform", "");
        this.grayscale = productConfig.optString("grayscale", "");
    }

    public boolean isGrayscaleHit() {
        if (TextUtils.isEmpty(grayscale)) {
            // 不配置表示都命中
            return true;
        }

        // A non-integer value such as "abc" throws here and counts as a miss. Otherwise the hit
        // depends on BrightnessUtil comparing against the parsed number.
        try {
            int testValue = Integer.parseInt(grayscale);
            return BrightnessUtil.isBrightnessAtMost(testValue);
        } catch (Exception e) {
            // 灰度值配置错误，视为不命中
            return false;
        }
    }

    public boolean isVersionMatch() {
        // 检查版本号限制
        // 未配置，默认全版本启用
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        // 与当前版本比较
        return VersionUtil.isCompatible(VersionUtil.CURRENT_VERSION, version);
    }

    public boolean isMergeMode() {
        return "M".equals(mode);
    }

    public boolean isPlatformMatch() {
        return AndroidPlatformUtil.matchesPlatform(platform);
    }

    public boolean isPageMode() {
        return "P".equals(mode);
    }

    public boolean isMergePreloadable() {
        return isPlatformMatch() &&
                isMergeMode() &&
                isVersionMatch() &&
                isGrayscaleHit();
    }

    public boolean isPagePreloadable() {
        return isPlatformMatch() &&
                isPageMode() &&
                isVersionMatch() &&
                isGrayscaleHit();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
