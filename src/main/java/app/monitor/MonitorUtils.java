/*
 * Decides whether network or web monitoring is on for a product. It scans the target rules that
 * ConfigLoader provides for one that names the product and passes the platform, grayscale and
 * version checks.
 */
package app.monitor;

import com.alipay.plus.webview.kit.log.AlipayLog;

import config.ConfigLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorUtils {
    public static Boolean isMonitorEnabled(String product, String monitorType) {
        try {
            // 从配置中获取目标规则
            JSONArray configTargetRules = getMonitorConfig(monitorType);
            // The first matching rule wins. An unknown type, a missing config or no match returns
            // false.
            if (configTargetRules != null) {
                for (int i = 0; i < configTargetRules.length(); i++) {
                    // An exception from any entry ends the scan; a warning is logged and false is
                    // returned.
                    JSONObject targetData = configTargetRules.optJSONObject(i);
                    MonitorRule targetRule = new MonitorRule(targetData);
                    if (targetRule.getProduct().equals(product) && targetRule.isPlatformMatch() &&
                            targetRule.isGrayscaleHit() && targetRule.isVersionMatch()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AlipayLog.warn("MonitorUtils", "isMonitorEnabled error monitor type is " + monitorType + ", product is " + product);
        }
        return false;
    }

    public static JSONArray getMonitorConfig(String monitorType) {
        // Only "net_monitor" and "web_monitor" map to config arrays; a null monitorType throws
        // NullPointerException from the string switch.
        switch (monitorType) {
            case "net_monitor":
                return ConfigLoader.getInstance().getNetMonitorConfig();
            case "web_monitor":
                return ConfigLoader.getInstance().getWebMonitorConfig();
            default:
                return null;
        }
    }

    public static Boolean isNetMonitorEnabled(String product) {
        return isMonitorEnabled(product, "net_monitor");
    }

    public static Boolean isWebMonitorEnabled(String product) {
        return isMonitorEnabled(product, "web_monitor");
    }
}
