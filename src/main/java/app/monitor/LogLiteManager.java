/*
 * Wraps the LogLite analytics SDK in a process-wide singleton. The first init configures the SDK
 * and registers a monitor that enriches every EventTracker event and forwards it as a behavior or
 * performance log; later init calls only refresh the common params and the session id. Each init
 * raises a reference count and each release lowers it. When the count reaches zero and
 * ServiceRegistry reports no instances, crash tracking is turned off by restoring the handler
 * saved before SDK setup. commonParams is shared across threads and merged into each forwarded
 * event, and the send methods do nothing until init has finished.
 */
package app.monitor;

import android.content.Context;

import com.alipay.plus.webview.kit.log.AlipayLog;
import com.iap.ac.android.loglite.api.AnalyticsConfig;
import com.iap.ac.android.loglite.api.CommonAnalyticsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.analytics.ServiceRegistry;
import app.pay.util.LogUploadUtils;

import event.EventMapper;

import com.alipay.ams.component.tracker.EventTracker;

import util.ClassUtils;

import monitoring.Monitor;
import monitoring.MonitorReporter;

import org.json.JSONObject;

/**
 * LogLite 封装管理
 *
 */
public class LogLiteManager {
    private static final String TAG = "AlipayMonitor";
    //设置业务类型为antom
    private static final String BIZ_TYPE = "antom_sdk";
    public static volatile LogLiteManager instance;
    /**
     * Set at the end of the first full init; after that, init takes the short refresh path, and
     * the send methods check this flag before logging.
     */
    public boolean initialized = false;
    /**
     * Stays 0 until markStartTime is called, and while it is 0 events get no fsDuration.
     */
    public long sessionStartTime;

    /**
     * Read by the monitor callback on any thread; when it is false, events still go to AlipayLog
     * but are neither uploaded nor passed to listeners.
     */
    public volatile boolean enabled = true;
    public volatile boolean crashTrackEnabled = true;

    public final Map<String, String> commonParams = new ConcurrentHashMap<>();
    /**
     * Default handler captured before the SDK strategy is applied; disableCrashTrack restores it.
     */
    public Thread.UncaughtExceptionHandler originalHandler;
    /**
     * Default handler in place after SDK setup; enableCrashTrack reinstalls it, and a difference
     * from originalHandler is reported as init success.
     */
    public Thread.UncaughtExceptionHandler postInitHandler;
    /**
     * Extra monitors that receive each forwarded event; notifyListeners skips it while it is null
     * or empty.
     */
    public List<Monitor.IMonitor> listeners;
    public boolean antEventDisabled = false; // 是否屏蔽掉sendAntEvent
    /**
     * Counts init calls not yet matched by release.
     */
    public AtomicInteger refCount = new AtomicInteger(0);

    public LogLiteManager() {
        initCommonParams();
    }

    public static synchronized LogLiteManager getInstance() {
        if (instance == null) {
            synchronized (LogLiteManager.class) {
                if (instance == null) {
                    instance = new LogLiteManager();
                }
            }
        }
        return instance;
    }

    public synchronized void release() {
        // Only a positive count is decremented, so extra release calls leave it at 0 instead of
        // going negative.
        int current = refCount.get();
        if (current > 0) {
            current = refCount.decrementAndGet();
        } else {
            current = 0;
        }
        // Logs are flushed on every release, even while other users remain.
        LogLiteManager.getInstance().flushLogs("destroyInstance");
        // Crash tracking is switched off only when the last user releases and no ServiceRegistry
        // instances remain.
        if (current <= 0 && !ServiceRegistry.hasInstances()) {
            LogLiteManager.getInstance().disableCrashTrack();
        }
    }

    public synchronized int getRefCount() {
        return refCount.get();
    }


    public void init(Context context, boolean enabled, boolean isProd, boolean disableCrashTrack, String trackId) {
        this.enabled = enabled;
        this.crashTrackEnabled = !disableCrashTrack;
        // The count rises even when the method returns early because the SDK class is absent, so
        // every init still needs a matching release.
        refCount.incrementAndGet();
        // If the LogLite classes are not on the classpath, nothing is configured and initialized
        // stays false, so sendLog only warns.
        if (!ClassUtils.isClassPresent("com.iap.ac.android.loglite.api.AnalyticsConfig")) {
            return;
        }
        // On a repeat init, common params are reset to their defaults, which drops trackId and any
        // custom keys. A new log session is started, and the post-init handler is reinstalled if
        // crash tracking is on.
        if (initialized) {
            commonParams.clear();
            initCommonParams();
            CommonAnalyticsAgent.getInstance("").refreshLogSessionId();
            if (crashTrackEnabled) {
                enableCrashTrack();
            }
            return;
        }
        AnalyticsConfig.init(context, isProd ? "YOUR_LOG_APP_ID_PROD" : "YOUR_LOG_APP_ID_PRE", "https://log-upload.example/loggw/logUpload.do");
        // The strategy turns logging on and auto tracking off, and it takes crashTrackEnable from
        // the current flag.
        String strategy = String.format("{\n" +
                "  \"enable\":true,\n" +
                "  \"autoTrackEnable\":false,\n" +
                "  \"crashTrackEnable\":%s,\n" +
                "  \"http2Enable\": true,\n" +
                "  \"bizSettings\":{\n" +
                "    \"antom\":{\n" +
                "      \"write\":true,\n" +
                "      \"openId\":false,\n" +
                "      \"instanceId\":false,\n" +
                "      \"maxLogCount\":5\n" +
                "    }\n" +
                "  }\n" +
                "}", crashTrackEnabled);
        try {
            // The handler must be read before setStrategyConfig; comparing it with postInitHandler
            // later shows whether setup replaced it.
            originalHandler = Thread.getDefaultUncaughtExceptionHandler();
            AnalyticsConfig.setStrategyConfig(strategy);
            JSONObject config = LogUploadUtils.readLogUploadConfig(context);
            setupBlacklist(config, trackId);
            if (crashTrackEnabled) {
                AnalyticsConfig.addCrashWhiteList("com.alipay");
                AnalyticsConfig.addCrashWhiteList("");
            }
            postInitHandler = Thread.getDefaultUncaughtExceptionHandler();
        } catch (Exception e) {
            MonitorReporter.reportError("LogLiteManager.init", "init error" + e.getMessage());
        }

        AnalyticsConfig.registerBizTypeToUploadUrl(BIZ_TYPE, "https://log-upload.example/loggw/logUpload.do");

        // Runs for every tracked event. It adds fsDuration in milliseconds since markStartTime and
        // echoes the event to AlipayLog at its level. While enabled, it merges commonParams, maps
        // the event to string params, sends PERFORMANCE_LOG events to sendPerformanceLog and all
        // others to sendLog, and then notifies listeners.
        Monitor.addMonitor("singleton", new Monitor.IMonitor() {
            @Override
            public void onEvent(EventTracker event) {
                if (sessionStartTime > 0) {
                    //添加时间
                    event.put("fsDuration", System.currentTimeMillis() - sessionStartTime);
                }
                if (event.getLevel() == AlipayLog.LogLevel.ERROR) {
                    AlipayLog.error(TAG, event.toString());
                } else {
                    AlipayLog.info(TAG, event.toString());
                }
                if (LogLiteManager.this.enabled) {
                    event.putAll(commonParams);
                    EventTracker.EventType type = event.type;
                    HashMap<String, String> params = EventMapper.toParams(event);
                    if (type == EventTracker.EventType.PERFORMANCE_LOG) {
                        LogLiteManager.this.sendPerformanceLog(event.eventName, params);
                    } else {
                        sendLog(event.eventName, params);
                    }
                    notifyListeners(event);
                }
            }
        });
        initialized = true;
        // success is true when the default handler changed during setup.
        EventTracker.createInternal("").put("scene", "init").put("isCrashTack", this.crashTrackEnabled).put("success", postInitHandler != originalHandler).send();
    }

    public final void notifyListeners(EventTracker event) {
        if (event != null && listeners != null && !listeners.isEmpty()) {
            for (Monitor.IMonitor listener : listeners) {
                listener.onEvent(event);
            }
        }
    }

    public void flushLogs(String from) {
        // Reports whether the default handler differs from postInitHandler, then releases the
        // "singleton" mappings and flushes buffered logs.
        EventTracker.createInternal("").put("isCrashTrackOverride", postInitHandler != Thread.getDefaultUncaughtExceptionHandler()).put("isCrashTack", this.crashTrackEnabled).put("scene", from).send();
        EventMapper.release("singleton");
        CommonAnalyticsAgent.getInstance("antom").flushLogs();
    }


    public void setEnable(boolean enable) {
        AlipayLog.info(TAG, "setEnable " + enable);
        this.enabled = enable;
    }


    public final void sendLog(String event, Map<String, String> params) {
        if (!initialized) {
            AlipayLog.warn(TAG, "must call init() before");
            return;
        }
        // The event name is also stored under "code", which changes the caller's map.
        params.put("code", event);
        // 发送埋点
        CommonAnalyticsAgent.getInstance("antom").sendBehaviorLog(event, BIZ_TYPE, params);
        // The same params also go to sendAntEvent unless setAntEventDisabled(true) was called.
        if (!antEventDisabled) {
            CommonAnalyticsAgent.getInstance("antom").sendAntEvent(event, BIZ_TYPE, params);
        }
    }


    public final void setupBlacklist(JSONObject logConfig, String trackId) {
        // A blacklist intercept config is registered only when LogUploadUtils finds a valid one in
        // the config it read.
        JSONObject blackListInfo = LogUploadUtils.getValidConfig(logConfig);
        if (blackListInfo != null) {
            AnalyticsConfig.registerCustomSendLogDefaultInterceptConfig(BIZ_TYPE, blackListInfo.toString());
            MonitorReporter.reportLogForApp(trackId, TAG, "setup loglite blacklist info");
        }
    }

    public void disableCrashTrack() {
        // Both crash toggles return early if crash tracking was disabled at init, leaving the
        // handler untouched.
        if (!crashTrackEnabled) {
            return;
        }
        if (originalHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(originalHandler);
        }
        EventTracker.createInternal("").put("scene", "disableCrashTrack").put("success", originalHandler == Thread.getDefaultUncaughtExceptionHandler()).send();
    }

    public final void enableCrashTrack() {
        if (!crashTrackEnabled) {
            return;
        }
        if (postInitHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(postInitHandler);
        }
        EventTracker.createInternal("").put("scene", "enableCrashTrack").put("success", postInitHandler == Thread.getDefaultUncaughtExceptionHandler()).send();
    }

    /**
     * 初始化公共参数
     */
    public final void initCommonParams() {
        // These defaults are restored on every repeat init; trackId and keys added with
        // putCommonParam are not among them.
        commonParams.put("eventSource", "sdk");
        commonParams.put("platform", "Android");
        commonParams.put("containerVersion", "");
    }

    // 提供添加公共参数的方法
    public void putCommonParam(String key, String value) {
        // A null key or value is dropped silently, since ConcurrentHashMap rejects nulls.
        if (key != null && value != null) {
            commonParams.put(key, value);
        }
    }

    public void setAntEventDisabled(boolean b) {
        antEventDisabled = b;
    }

    public void setTrackId(String trackId) {
        // Kept until the next repeat init, which clears commonParams.
        commonParams.put("trackId", trackId);
    }

    /**
     * 拷贝一份公共参数
     */
    public Map<String, String> copyCommonParams() {
        // Returns a snapshot, so later changes to commonParams do not affect it.
        return new HashMap<>(commonParams);
    }

    /**
     * 标记fsd使用
     */
    public void markStartTime() {
        //支持全链路耗时统计
        sessionStartTime = System.currentTimeMillis();
    }

    /**
     * 走performanceLog
     *
     * @param eventCode 事件code
     * @param params    事件参数
     */
    public final void sendPerformanceLog(String eventCode, Map<String, String> params) {
        // Like sendLog, this drops the event with a warning before init completes; performance
        // logs never go to sendAntEvent.
        if (!initialized) {
            AlipayLog.warn(TAG, "must call init() before");
            return;
        }
        // 发送性能埋点
        CommonAnalyticsAgent.getInstance("antom").sendPerformanceLog(eventCode, BIZ_TYPE, params);
    }
}
