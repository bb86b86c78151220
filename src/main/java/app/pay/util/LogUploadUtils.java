/*
 * Stores and checks the log upload blacklist configuration. saveLogUploadConfig takes the
 * log_upload part of a received config, rewrites its blacklists into flat value lists and a
 * per-log parameter map, and writes the result on a new thread. readLogUploadConfig reads the same
 * file back. getValidConfig returns its blackListInfo only when the config is enabled and some
 * target rule matches.
 */
package app.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import app.monitor.MonitorConfig;
import monitoring.MonitorReporter;
import task.TaskUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploadUtils {

    public static String TAG = "LogUploadUtils";

    /**
     * Relative name used for both reading and writing through FileUtils.
     */
    private static final String STORE_FILE_NAME = "alipayAntom/logUploadConfig.json";

    /**
     * Returns null when the content is empty or does not parse as JSON; read errors are swallowed
     * as well.
     */
    public static JSONObject readLogUploadConfig(Context context) {
        try {
            String content = FileUtils.readFile(context, STORE_FILE_NAME);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            return new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wraps the object in MonitorConfig and returns its blackListInfo only if isConfigValid
     * passes. Null input gives null.
     */
    public static JSONObject getValidConfig(JSONObject logLiteUploadConfig) {
        if (logLiteUploadConfig == null) {
            return null;
        }

        MonitorConfig monitorConfig = new MonitorConfig(logLiteUploadConfig);
        if (isConfigValid(monitorConfig)) {
            return monitorConfig.getBlackListInfo();
        }
        return null;
    }


    /**
     * 校验配置是否生效
     */
    public static boolean isConfigValid(MonitorConfig monitorConfig) {
        try {
            if (monitorConfig.getBlackListInfo() == null) {
                return false;
            }
            // blackListInfo must exist and carry enabled true; a missing key reads as false.
            boolean enabled = monitorConfig.getBlackListInfo().optBoolean("enabled");
            if (!enabled) {
                return false;
            }
            // 灰度 & 命中
            JSONArray targets = monitorConfig.getTargets();
            // Without targets, or with no rule matching product, grayscale and platform at once,
            // the config is not valid. The first rule that matches all three is enough, and any
            // exception also yields false.
            if (targets != null) {
                for (int i = 0; i < targets.length(); i++) {
                    JSONObject jsonObject = targets.optJSONObject(i);
                    MonitorConfig.TargetRule targetRule = new MonitorConfig.TargetRule(jsonObject);
                    // 产品线一致 & 灰度命中 & 平台一致
                    if (targetRule.isProductMatch() &&
                            targetRule.isGrayscaleHit() &&
                            targetRule.isPlatformMatch()) {
                        return true;
                    }
                }
            }
            // 所有灰度均未命中
            return false;

        } catch (Exception e) {
            AlipayLog.warn(TAG, "isValid check error");
            return false;
        }
    }

    /**
     * LogBlackListConfig"value"的处理
     */
    public static JSONObject convertBlackList(JSONObject logLiteUploadContent) {
        try {
            // Changes the object in place and returns it, or returns null on any exception.
            // Without common or common.blackListInfo, the object comes back unchanged. The input
            // must be in raw form, because string entries left by an earlier conversion are
            // skipped and would empty the list.
            JSONObject common = logLiteUploadContent.optJSONObject("common");
            if (common == null) {
                return logLiteUploadContent;
            }
            JSONObject blackListInfo = common.optJSONObject("blackListInfo");
            if (blackListInfo == null) {
                return logLiteUploadContent;
            }

            // 提取LogNameBlackList 列表
            JSONArray logNameBlackList = blackListInfo.optJSONArray("logNameBlackList");
            // Each object entry is replaced by its value string; an object without value adds an
            // empty string.
            if (logNameBlackList != null) {
                List<String> newLogNameBlackList = new ArrayList<>();
                for (int i = 0; i < logNameBlackList.length(); i++) {
                    JSONObject logNameBlack = logNameBlackList.optJSONObject(i);
                    if (logNameBlack != null) {
                        String value = logNameBlack.optString("value");
                        newLogNameBlackList.add(value);
                    }
                }
                blackListInfo.put("logNameBlackList", new JSONArray(newLogNameBlackList));
            }

            // 变为新map
            JSONObject newLogParamsBlackListMap = new JSONObject();
            JSONArray logParamsBlackList = blackListInfo.optJSONArray("logParamsBlackList");
            // Turns the list into a map. Example: [{logName:"pay",
            // params:[{value:"card"},{value:"cvv"}]}] becomes {"pay":["card","cvv"]}. Entries with
            // an empty logName or no params array are skipped, and a repeated logName replaces the
            // earlier list.
            if (logParamsBlackList != null) {
                for (int i = 0; i < logParamsBlackList.length(); i++) {
                    JSONObject logParamsBlack = logParamsBlackList.optJSONObject(i);
                    if (logParamsBlack != null) {
                        String logName = logParamsBlack.optString("logName");
                        JSONArray params = logParamsBlack.optJSONArray("params");
                        if (TextUtils.isEmpty(logName) || params == null) {
                            continue;
                        }
                        List<String> newParams = new ArrayList<>();
                        for (int j = 0; j < params.length(); j++) {
                            JSONObject param = params.optJSONObject(j);
                            if (param != null) {
                                String value = param.optString("value");
                                newParams.add(value);
                            }
                        }
                        newLogParamsBlackListMap.put(logName, new JSONArray(newParams));
                    }
                }
                // The old key is swapped for logParamsBlackListMap only when a list was present.
                blackListInfo.remove("logParamsBlackList");
                blackListInfo.put("logParamsBlackListMap", newLogParamsBlackListMap);
            }
            return logLiteUploadContent;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Returns at once, and the work runs on a new thread, so a read right after this call may
     * still find the previous file. A null context is reported and nothing is written. Failures
     * inside the thread, including a null content object, are reported under tag.
     */
    public static void saveLogUploadConfig(Context context, JSONObject logLiteUploadContent, String tag) {
        if (context == null) {
            MonitorReporter.reportErrorForApp(tag, TAG, "context is null");
            return;
        }
        TaskUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject logUploadContent = logLiteUploadContent.optJSONObject("log_upload");
                    if (logUploadContent == null) {
                        MonitorReporter.reportErrorForApp(tag, getTag(), "logUploadContent is null");
                        return;
                    }
                    // Only the log_upload object is converted and stored, so the file holds that
                    // object rather than the whole input.
                    JSONObject logLiteUploadContent = LogUploadUtils.convertBlackList(logUploadContent);
                    if (logLiteUploadContent == null) {
                        MonitorReporter.reportErrorForApp(tag, getTag(), "logLiteUploadContent is null");
                        return;
                    }
                    FileUtils.writeFile(context, logLiteUploadContent.toString(), STORE_FILE_NAME);
                } catch (Exception e) {
                    MonitorReporter.reportExceptionForApp(tag, "putConfigToDisk#exception", e);
                }
            }
        });
    }

    public static String getTag() {
        return TAG;
    }

}
