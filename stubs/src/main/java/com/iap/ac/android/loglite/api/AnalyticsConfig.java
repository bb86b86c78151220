// Stand-in for the loglite analytics library of the Alipay+ client SDK (private repository, not
// served): its configuration — the log app id, the upload URL of each business type, the log
// strategy (crash tracking), the crash package white list and the log-name black list. Written
// from the calls in app/analytics and app/monitor.
package com.iap.ac.android.loglite.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsConfig {
    static Context context;
    static String logAppId;
    static String defaultUploadUrl;
    static final Map<String, String> uploadUrls = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> blackLists = new ConcurrentHashMap<>();
    static final List<String> crashWhiteList = new ArrayList<>();
    static boolean enabled = true;
    static Thread.UncaughtExceptionHandler crashHandler;

    private AnalyticsConfig() {
    }

    public static void init(Context appContext, String appId, String uploadUrl) {
        context = appContext;
        logAppId = appId;
        defaultUploadUrl = uploadUrl;
    }

    public static void registerBizTypeToUploadUrl(String bizType, String uploadUrl) {
        uploadUrls.put(bizType, uploadUrl);
    }

    static String uploadUrl(String bizType) {
        String url = uploadUrls.get(bizType);
        return url != null ? url : defaultUploadUrl;
    }

    /**
     * {"enable": bool, "crashTrackEnable": bool, ...}. Crash tracking puts a handler in front of
     * the current default one that logs the crash (when a white-listed package is on its stack)
     * before handing it on.
     */
    public static void setStrategyConfig(String strategy) throws Exception {
        JSONObject json = new JSONObject(strategy);
        enabled = json.optBoolean("enable", true);
        if (json.optBoolean("crashTrackEnable") && crashHandler == null) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            crashHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable error) {
                    if (isWhiteListed(error)) {
                        CommonAnalyticsAgent.crash(error);
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, error);
                    }
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    public static synchronized void addCrashWhiteList(String packagePrefix) {
        crashWhiteList.add(packagePrefix);
    }

    static synchronized boolean isWhiteListed(Throwable error) {
        for (StackTraceElement element : error.getStackTrace()) {
            for (String prefix : crashWhiteList) {
                if (!prefix.isEmpty() && element.getClassName().startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {"logNameBlackList": [name, ...]}: logs of these names are not sent for the business type.
     */
    public static void registerCustomSendLogDefaultInterceptConfig(String bizType, String config) {
        Set<String> names = new HashSet<>();
        try {
            JSONArray list = new JSONObject(config).optJSONArray("logNameBlackList");
            for (int i = 0; list != null && i < list.length(); i++) {
                names.add(list.optString(i));
            }
        } catch (Exception ignored) {
        }
        blackLists.put(bizType, names);
    }

    static boolean isBlocked(String bizType, String logName) {
        Set<String> names = blackLists.get(bizType);
        return !enabled || (names != null && names.contains(logName));
    }
}
