/*
 * Holds one target entry of a monitor configuration and decides whether it applies to this device.
 * MonitorUtils compares the product, then checks platform, grayscale and version.
 */
package app.monitor;

import android.text.TextUtils;

import app.pay.util.AndroidPlatformUtil;
import app.pay.util.BrightnessUtil;
import app.pay.util.VersionUtil;

import org.json.JSONObject;

/**
 * 目标配置信息
 *
 */
public class MonitorRule {
    //目标插件名称
    public String product;

    //目标插件版本
    public String targetVersion;

    public String platform;

    //发送灰度
    public String grayscale;

    /**
     * Each field falls back to an empty string when its key is absent, so getProduct yields ""
     * rather than null.
     */
    public MonitorRule(JSONObject targetData) {
        this.product = targetData.optString("", "");
        this.targetVersion = targetData.optString("", "");
        this.platform = targetData.optString("platform", "");
        this.grayscale = targetData.optString("grayscale", "");
    }

    public String getProduct() {
        return product;
    }

    public boolean isGrayscaleHit() {
        if (TextUtils.isEmpty(grayscale)) {
            return true; // 默认全量发送
        }
        try {
            // Grayscale "30" hits only when BrightnessUtil.isBrightnessAtMost(30) returns true; a
            // non-numeric value makes the rule miss.
            return BrightnessUtil.isBrightnessAtMost(Integer.parseInt(grayscale));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isVersionMatch() {
        // An empty targetVersion matches any SDK version.
        if (TextUtils.isEmpty(targetVersion)) {
            return true;
        }
        return VersionUtil.matches(VersionUtil.SDK_VERSION, targetVersion);
    }

    public boolean isPlatformMatch() {
        return AndroidPlatformUtil.matchesPlatform(platform);
    }
}
