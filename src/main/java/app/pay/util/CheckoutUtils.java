/*
 * Chooses the checkout file entry that applies to a checkout URL and to the running SDK version.
 * Entries are sorted by minSDKVersion, highest first, and then scanned twice. The first pass looks
 * for an eligible entry whose mids list contains the URL exactly; the second takes the first
 * eligible entry without mids. getDoubleFa reads the chosen entry's doubleFa.
 */
package app.pay.util;

import android.text.TextUtils;

import app.json2.JsonDeserializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutUtils {
    /**
     * 按照CheckoutJSFile的最小sdkVersion从大到小排序
     */
    public static List<JSONObject> sortByMinSdk(JSONArray checkoutFileList) {
        List<JSONObject> fileJsonList = new ArrayList<>();
        for (int i = 0; i < checkoutFileList.length(); i++) {
            fileJsonList.add(checkoutFileList.optJSONObject(i));
        }

        // The comparator arguments are swapped so the order is descending. Collections.sort is
        // stable, so entries with equal versions keep their array order. Every element must be a
        // JSON object.
        Collections.sort(fileJsonList, (a, b) -> {
            String sdk1 = a.optString("minSDKVersion");
            String sdk2 = b.optString("minSDKVersion");

            return VersionUtil.compare(sdk2, sdk1);
        });
        return fileJsonList;
    }

    /**
     * 按规则匹配checkoutjs文件
     */
    public static JSONObject findCheckoutItem(List<JSONObject> checkoutFileList, String checkoutUrl) throws Exception {
        try {
            // 第一轮 找出 mids 命中的文件返回
            for (JSONObject checkoutItem : checkoutFileList) {
                // 版本号不匹配则跳过
                if (isSdkVersionExcluded(checkoutItem)) {
                    continue;
                }
                // A missing or JSON-null mids leaves the entry for the second pass only.
                if (checkoutItem.isNull("mids")) {
                    continue;
                }

                // 判断mid是否命中
                String[] mids = JsonDeserializer.fromJsonString(checkoutItem.optString("mids"), String[].class);

                boolean hit = false;
                // mids holds the JSON text of an array, parsed back into strings. Empty ids are
                // skipped, and matching is exact and case-sensitive.
                for (String mid : mids) {
                    if (TextUtils.isEmpty(mid)) {
                        continue;
                    }
                    if (mid.equals(checkoutUrl)) {
                        hit = true;
                        break;
                    }
                }
                if (hit) {
                    return checkoutItem;
                }
            }
            // 第二轮 找出未配置 mids 的文件
            for (JSONObject checkoutItem : checkoutFileList) {
                // 版本号不匹配则跳过
                if (isSdkVersionExcluded(checkoutItem)) {
                    continue;
                }
                if (!checkoutItem.isNull("mids")) {
                    continue;
                }
                return checkoutItem;
            }
            return null;
        } catch (Exception e) {
            // Any failure, including a malformed mids value, is rethrown wrapped with its cause.
            throw new Exception("getCheckoutJSONItem.getWebVersion error", e);
        }
    }

    public static JSONObject findCheckoutItemFromArray(JSONArray checkoutFileList, String checkoutUrl) throws Exception {
        if (checkoutFileList == null || checkoutFileList.length() == 0) {
            return null;
        }
        return findCheckoutItem(sortByMinSdk(checkoutFileList), checkoutUrl);
    }


    public static boolean isSdkVersionExcluded(JSONObject checkoutItem) {
        String sdkVersion = checkoutItem.optString("minSDKVersion");
        // An empty or missing minSDKVersion never excludes an entry.
        return !TextUtils.isEmpty(sdkVersion) && VersionUtil.isLowerThan(VersionUtil.currentVersion, sdkVersion);
    }

    public static String getDoubleFa(JSONArray checkoutFileList, String checkoutUrl) throws Exception {
        JSONObject hitCheckoutFile = findCheckoutItemFromArray(checkoutFileList, checkoutUrl);
        if (hitCheckoutFile != null) {
            // An entry without doubleFa gives an empty string, the same as no match.
            return hitCheckoutFile.optString("doubleFa");
        }
        return "";
    }
}
