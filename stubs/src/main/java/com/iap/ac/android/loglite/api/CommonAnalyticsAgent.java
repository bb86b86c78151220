// Stand-in for the loglite log agent of the Alipay+ client SDK (private repository, not served):
// keeps behaviour, performance and ant-event logs per business type and uploads them as one JSON
// array to the business type's upload URL when flushed. Written from the calls in app/analytics and
// app/monitor.
package com.iap.ac.android.loglite.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CommonAnalyticsAgent {
    private static final Map<String, CommonAnalyticsAgent> agents = new ConcurrentHashMap<>();

    public final String name;
    public String logSessionId = UUID.randomUUID().toString();
    public final List<JSONObject> pending = new ArrayList<>();

    private CommonAnalyticsAgent(String name) {
        this.name = name;
    }

    public static synchronized CommonAnalyticsAgent getInstance(String name) {
        CommonAnalyticsAgent agent = agents.get(name);
        if (agent == null) {
            agent = new CommonAnalyticsAgent(name);
            agents.put(name, agent);
        }
        return agent;
    }

    public void refreshLogSessionId() {
        logSessionId = UUID.randomUUID().toString();
    }

    public void sendBehaviorLog(String logName, String bizType, Map<String, String> params) {
        add("behavior", logName, bizType, params);
    }

    public void sendPerformanceLog(String logName, String bizType, Map<String, String> params) {
        add("performance", logName, bizType, params);
    }

    public void sendAntEvent(String logName, String bizType, Map<String, String> params) {
        add("antEvent", logName, bizType, params);
    }

    static void crash(Throwable error) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("error", String.valueOf(error));
        getInstance("antom").add("crash", "crash", "antom_sdk", params);
        getInstance("antom").flushLogs();
    }

    private synchronized void add(String type, String logName, String bizType, Map<String, String> params) {
        if (AnalyticsConfig.isBlocked(bizType, logName)) {
            return;
        }
        JSONObject log = new JSONObject();
        try {
            log.put("type", type).put("logName", logName).put("bizType", bizType)
                    .put("appId", AnalyticsConfig.logAppId).put("sessionId", logSessionId)
                    .put("params", new JSONObject(params)).put("time", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        pending.add(log);
    }

    /**
     * Uploads the logs kept so far, grouped by business type; logs that fail to upload are kept.
     */
    public void flushLogs() {
        final List<JSONObject> logs;
        synchronized (this) {
            logs = new ArrayList<>(pending);
            pending.clear();
        }
        if (logs.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, JSONArray> byBiz = new ConcurrentHashMap<>();
                for (JSONObject log : logs) {
                    String biz = log.optString("bizType");
                    JSONArray array = byBiz.get(biz);
                    if (array == null) {
                        array = new JSONArray();
                        byBiz.put(biz, array);
                    }
                    array.put(log);
                }
                for (Map.Entry<String, JSONArray> e : byBiz.entrySet()) {
                    if (!upload(AnalyticsConfig.uploadUrl(e.getKey()), e.getValue())) {
                        synchronized (CommonAnalyticsAgent.this) {
                            for (int i = 0; i < e.getValue().length(); i++) {
                                pending.add(e.getValue().optJSONObject(i));
                            }
                        }
                    }
                }
            }
        }, "loglite-upload").start();
    }

    private static boolean upload(String url, JSONArray logs) {
        if (url == null) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(logs.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        }
    }
}
