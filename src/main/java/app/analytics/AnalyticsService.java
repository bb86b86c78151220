/*
 * Sends SDK analytics events to a shared log agent. It works in two layers: a static setup that
 * runs once per process, and state kept per instance. doInit does the one-time setup: default
 * params, a process-wide fallback monitor, agent and strategy config, an upload blocklist, and
 * capturing the crash handler before and after config. Each instance's init then registers its own
 * monitor under its instance id, which merges extraParams into every event before choosing a
 * performance or behavior send. update and recordRequest refresh those params for each session.
 * The static enabled, initialized and handler fields are shared by every instance.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;
import com.iap.ac.android.loglite.api.AnalyticsConfig;
import com.iap.ac.android.loglite.api.CommonAnalyticsAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import config.CallbackChecker;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import app.monitor.LogLiteManager;
import app.pay.util.LogUploadUtils;
import event.EventMapper;
import util.ClassUtils;
import session.SessionConfig;
import monitoring.Monitor;
import monitoring.MonitorReporter;
import checkoutmodel.CheckoutRequest;
import lifecycle.LifecycleService;
import config.AppConfig;

public class AnalyticsService implements LifecycleService {

    /**
     * Per-instance params merged into each event of this instance. As a ConcurrentHashMap it
     * rejects null keys and values, which is why putParam filters them out.
     */
    public final Map<String, String> extraParams = new ConcurrentHashMap<>();
    /**
     * Extra listeners shared by all instances, created lazily on the first add. A monitor added
     * twice is notified twice.
     */
    public static List<Monitor.IMonitor> additionalMonitors;

    public String instanceId;
    public long lastUpdateTime;
    /**
     * Base time for the fsDuration field. Zero means it is not yet marked, and events then carry
     * no duration.
     */
    public long fsStartTime;

    /**
     * Set by doInit after a completed setup. While it is false, both send methods drop events with
     * a warning.
     */
    public static boolean initialized = false;
    public static String TAG = "LogService";

    public static void addAdditionalMonitor(Monitor.IMonitor monitor) {
        if (additionalMonitors == null) {
            additionalMonitors = new LinkedList<>();
        }
        additionalMonitors.add(monitor);
    }

    /**
     * Calls each extra listener in the order added. A listener's exception is caught and logged so
     * the others still run. A null event or an empty list is a no-op.
     */
    public static void notifyAdditionalMonitors(EventTracker eventTracker) {
        if (eventTracker == null) {
            return;
        }
        if (additionalMonitors != null && !additionalMonitors.isEmpty()) {
            for (Monitor.IMonitor addtitionalMonitor : additionalMonitors) {
                try {
                    addtitionalMonitor.onEvent(eventTracker);
                } catch (Throwable t) {
                    AlipayLog.warn(TAG, "notifyAdditionalMonitor error", t);
                }
            }
        }
    }

    /**
     * Static, so setEnable from any instance, including recordRequest's per-session log setting,
     * turns sending on or off for all of them. Events are still written to the local log.
     */
    public static boolean enabled = true; // 是否发送埋点
    public static boolean crashTrackEnabled = true;
    public static void setEnable(boolean enable) {
        AlipayLog.info(TAG, "setEnable " + enable);
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Process-level entry point that keeps sending on and crash tracking on.
     */
    public static void initialize(Context context, boolean isOnline, String sdkVersion) {
        doInit(context, true, isOnline, false, sdkVersion, "default");
    }

    public static boolean antEventDisabled = false;
    public static void setAntEventDisabled(boolean antEventDisabled) {
        AnalyticsService.antEventDisabled = antEventDisabled;
    }

    /**
     * Returns at once after a completed run, so only the first caller's sdkVersion, enableService
     * and crash flag take effect. If the analytics config class is absent it returns before
     * setting initialized, so every later send is dropped.
     */
    public static void doInit(Context context, boolean enableService, boolean isOnline, boolean isCrashTrackDisabled,
                              String sdkVersion, String caller) {
        if (initialized) {
            return;
        }
        if (!ClassUtils.isClassPresent("com.iap.ac.android.loglite.api.AnalyticsConfig")) {
            return;
        }

        DefaultParams.DEFAULT_PARAMS.put("eventSource", "sdk");
        DefaultParams.DEFAULT_PARAMS.put("platform", "Android");
        DefaultParams.DEFAULT_PARAMS.put("sdkVersion", sdkVersion);
        DefaultParams.DEFAULT_PARAMS.put("containerVersion", "1.18.1.0.20240909.1");

        enabled = enableService;
        crashTrackEnabled = !isCrashTrackDisabled;

        // Process-wide fallback monitor. It adds only DEFAULT_PARAMS, never any instance's
        // extraParams, before sending.
        Monitor.setMonitor(new Monitor.IMonitor() {
            @Override
            public void onEvent(EventTracker event) {
                logEvent(event);
                if (!isEnabled()) {
                    return;
                }
                event.putAll(DefaultParams.DEFAULT_PARAMS);
                HashMap<String, String> params = EventMapper.toParams(event);
                if (event.type == EventTracker.EventType.PERFORMANCE_LOG) {
                    sendPerformanceLogRawMap(event.eventId, params);
                } else {
                    sendBehaviorLog(event.eventId, params);
                }
                notifyMonitors(event);
            }
        });
        AnalyticsConfig.init(context, isOnline ? "YOUR_LOG_APP_ID_PROD" : "YOUR_LOG_APP_ID_PRE",
                "https://log-upload.example/loggw/logUpload.do");
        // The %s takes the boolean crashTrackEnabled, giving true or false inside the JSON.
        String logStrategy =
                String.format("{\n" +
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
            // Handler seen before the strategy config is applied; disableCrashTrack puts it back.
            sdkHandler = Thread.getDefaultUncaughtExceptionHandler();
            AnalyticsConfig.setStrategyConfig(logStrategy);
            registerBlacklist(LogUploadUtils.readLogUploadConfig(context), caller);
            // 如果开启了crash track，增加包名白名单
            if (crashTrackEnabled) {
                AnalyticsConfig.addCrashWhiteList("com.alipay");
                AnalyticsConfig.addCrashWhiteList("com.iap");
            }
            // Captured after config and whitelisting. If config installed a different handler,
            // this differs from sdkHandler and the init event reports success as true.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        } catch (Exception e) {
            MonitorReporter.reportErrorForApp("default", "LogService.init", "init error" + e.getMessage());
        }
        AnalyticsConfig.registerBizTypeToUploadUrl("antom_sdk", "https://log-upload.example/loggw/logUpload.do");
        CommonAnalyticsAgent.getInstance("").refreshLogSessionId();

        initialized = true;
        EventTracker.create(caller, "a3753.b101271.c388217.d512468")
                .put("scene", "init")
                .put("isCrashTack", crashTrackEnabled)
                .put("success", defaultHandler != sdkHandler)
                .commit();
    }

    /**
     * Registers the intercept config only when getValidConfig returns a non-null object; otherwise
     * nothing is set or reported.
     */
    public static void registerBlacklist(JSONObject uploadConfig, String caller) {
        JSONObject blackConfig = LogUploadUtils.getValidConfig(uploadConfig);
        if (blackConfig != null) {
            // 设置 antom_sdk 端的日志拦截
            AnalyticsConfig.registerCustomSendLogDefaultInterceptConfig("antom_sdk",
                    blackConfig.toString());
            MonitorReporter.reportLogForApp(caller, TAG, "setup loglite blacklist info");
        }
    }

    public static Thread.UncaughtExceptionHandler defaultHandler;
    public static Thread.UncaughtExceptionHandler sdkHandler;

    /**
     * No-op when crash tracking was off at init. Reinstalls the handler seen before config and
     * reports whether it is now the default.
     */
    public final void disableCrashTrack() {
        if (!crashTrackEnabled) {
            return;
        }
        if (sdkHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(sdkHandler);
        }
        EventTracker.create(instanceId, "a3753.b101271.c388217.d512468")
                .put("scene", "disableCrashTrack")
                .put("success", sdkHandler == Thread.getDefaultUncaughtExceptionHandler())
                .commit();
    }

    /**
     * Mirror of disableCrashTrack that reinstalls the handler captured after config. It needs
     * instanceId set first for its event.
     */
    public final void enableCrashTrack() {
        if (!crashTrackEnabled) {
            return;
        }
        if (defaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
        EventTracker.create(instanceId, "a3753.b101271.c388217.d512468")
                .put("scene", "enableCrashTrack")
                .put("success", defaultHandler == Thread.getDefaultUncaughtExceptionHandler())
                .commit();
    }

    /**
     * Resets the fsDuration base, then stores the Base64 of the session data as requestSeq. For
     * example, the bytes "ab" encode to YWI, without the trailing '='. An encoding failure is
     * reported and the rest still runs. With no session config it returns before touching the
     * global enabled flag or the checkout, payment method and merchant params.
     */
    public final void recordRequest(ElementContext elementContext) {
        SessionConfig sessionConfig = elementContext.getSession();
        markFsStart();
        try {
            String trackId = Base64.encodeToString(elementContext.getSessionData().getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
            putParam("requestSeq", trackId);
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(instanceId, TAG, e);
        }
        if (elementContext.getSessionConfig() == null) {
            return;
        }
        // With no log setting, sending is turned back on for all instances.
        if (sessionConfig.getLogSetting() != null) {
            setEnable(sessionConfig.getLogSetting().isEnabled());
        } else {
            setEnable(true);
        }
        if (sessionConfig.getCheckoutRequest() != null) {
            CheckoutRequest info = sessionConfig.getCheckoutRequest();
            putParam("productScene", info.getProductScene());
            putParam("paymentMethodCategoryType", info.getCategoryType());
            putParam("productSceneVersion", info.getProductVersion());
        }
        if (elementContext.getSessionConfig().getPaymentMethod() != null) {
            String paymentMethodType = elementContext.getSessionConfig().getPaymentMethod().getType();
            putParam("paymentMethodType", paymentMethodType);
        }
        String merchantId = elementContext.getSessionConfig().getMerchantId();
        // A null or empty merchant id is skipped, so any earlier value stays.
        if (!TextUtils.isEmpty(merchantId)) {
            putParam("merchantId", merchantId);
        }
    }

    /**
     * A null key or value is ignored without error; an existing key is overwritten.
     */
    public void putParam(String key, String value) {
        if (key != null && value != null) {
            extraParams.put(key, value);
        }
    }

    @Override
    public String tag() {
        return TAG;
    }

    /**
     * Runs the static setup first, then sets instanceId, which enableCrashTrack and every event
     * below use. Defaults are copied in before the instance params, so the binding label replaces
     * the default sdkVersion. The monitor registered under instanceId is removed in destroy. The
     * final markFsStart starts fsDuration timing from the end of init.
     */
    @Override
    public void init(Context context, AppConfig config, String instanceId, ElementBinding elementMetaInfo) {
        doInit(context, config.isLogEnabled(), CallbackChecker.isOnline(config), CallbackChecker.isCrashTrackDisabled(config), elementMetaInfo.label, instanceId);
        this.instanceId = instanceId;
        long startTime = System.currentTimeMillis();
        extraParams.putAll(DefaultParams.DEFAULT_PARAMS);
        enableCrashTrack();
        Monitor.addMonitor(instanceId, new Monitor.IMonitor() {

            @Override
            public void onEvent(EventTracker event) {
                // Example: with fsStartTime at 1000 and the clock at 1350, the event gets
                // fsDuration 350.
                if (fsStartTime > 0) {
                    event.put("fsDuration", (System.currentTimeMillis() - fsStartTime));
                }
                logEvent(event);
                if (!isEnabled()) {
                    return;
                }
                event.putAll(extraParams);
                HashMap<String, String> params = EventMapper.toParams(event);
                if (event.type == EventTracker.EventType.PERFORMANCE_LOG) {
                    sendPerformanceLogRawMap(event.eventId, params);
                } else {
                    sendBehaviorLog(event.eventId, params);
                }
                notifyMonitors(event);
            }
        });
        putParam("deviceId", CallbackChecker.getDeviceId(context, config));
        putParam("instanceId", instanceId);
        putParam("firstLogTime", Long.toString(new Date().getTime()));
        putParam("productScene", config.getProductScene());
        putParam("locale", config.getLocale().toString());
        putParam("sdkVersion", elementMetaInfo.label);
        putTrackId(instanceId);
        markFsStart();
    }

    /**
     * Writes trackId without the null check that putParam has, so a null id throws, because the
     * map rejects nulls.
     */
    public final void putTrackId(String trackId) {
        extraParams.put("trackId", trackId);
    }

    public final void markFsStart() {
        fsStartTime = System.currentTimeMillis();
    }

    public void logError(String eventId, String errorTag, String errorMessage) {
        EventTracker.create(instanceId, eventId)
                .level(AlipayLog.LogLevel.ERROR)
                .put("errorTag", errorTag)
                .put("errorMessage", errorMessage)
                .commit();
    }

    public void trackEvent(String eventId, Map<String, Object> params) {
        dispatchEvent(EventTracker.create(instanceId, eventId).putAll(params));
    }

    /**
     * Returns a snapshot, so later changes to extraParams do not show in it.
     */
    public Map<String, String> copyParams() {
        return new HashMap<>(extraParams);
    }

    /**
     * Removes this instance's monitor, then flushes. Crash tracking is turned off only when this
     * instanceId is the one tag left in the registry map and the log manager's ref count is zero
     * or below.
     */
    @Override
    public void destroy(String owner) {
        Monitor.removeMonitor(instanceId);
        flushAndReport("destroyInstance"); // Flush before destroy
        if (ServiceRegistry.getRegisteredTags().size() == 1 &&
                ServiceRegistry.getRegisteredTags().contains(instanceId)) {
            // Only disable crash track when the last instance is destroyed.
            if (LogLiteManager.getInstance().getRefCount() <= 0) {
                disableCrashTrack();
            }
        }
    }

    /**
     * Records whether the current default handler is still the one captured after config, then
     * flushes this instance's queued events and the agent's logs.
     */
    public void flushAndReport(String caller) {
        EventTracker.create(instanceId, "a3753.b101271.c388217.d512458")
                .put("isCrashTrackOverride", defaultHandler != Thread.getDefaultUncaughtExceptionHandler())
                .put("isCrashTack", crashTrackEnabled)
                .put("scene", caller)
                .commit();
        EventMapper.flush(instanceId);
        CommonAnalyticsAgent.getInstance("antom").flushLogs();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Stamps lastUpdateTime and sets trackId to the Base64 of the session data. It then runs
     * recordRequest, which also resets the fsDuration base.
     */
    @Override
    public void update(ElementContext elementContext) {
        lastUpdateTime = System.currentTimeMillis();
        putParam("renderDisplayType", elementContext.getSessionInfo().getModeName());
        putTrackId(Base64.encodeToString(elementContext.getSessionData().getBytes(),
                Base64.NO_PADDING | Base64.NO_WRAP));
        recordRequest(elementContext);
    }

    /**
     * Used by trackEvent. It logs locally before the enabled check, so events are still logged
     * when sending is off.
     */
    public final void dispatchEvent(EventTracker event) {
        if (fsStartTime > 0) {
            event.put("fsDuration", (System.currentTimeMillis() - fsStartTime));
        }
        logEventLocally(event);
        if (!enabled) {
            return;
        }
        event.putAll(extraParams);
        HashMap<String, String> params = EventMapper.toParams(event);
        if (event.type == EventTracker.EventType.PERFORMANCE_LOG) {
            sendPerformanceLog(event.eventId, params);
        } else {
            sendBehaviorLogRawMap(event.eventId, params);
        }
        notifyAdditionalMonitors(event);
    }

    public static void logEvent(EventTracker event) {
        logEventLocally(event);
    }

    /**
     * ERROR-level events go to the error log; all other levels go to info.
     */
    public static void logEventLocally(EventTracker event) {
        if (event.getLevel() == AlipayLog.LogLevel.ERROR) {
            AlipayLog.error(TAG, event.toString());
        } else {
            AlipayLog.info(TAG, event.toString());
        }
    }

    public static void notifyMonitors(EventTracker event) {
        notifyAdditionalMonitors(event);
    }

    /**
     * The RawMap variants accept an untyped map and pass it on unchanged.
     */
    public static void sendPerformanceLogRawMap(String event, Map params) {
        sendPerformanceLog(event, params);
    }

    public static void sendPerformanceLog(String event, Map<String, String> params) {
        if (!initialized) {
            AlipayLog.warn(TAG, "must call init() before");
            return;
        }
        CommonAnalyticsAgent.getInstance("antom").sendPerformanceLog(event, "antom_sdk", params);
    }

    public static void sendBehaviorLogRawMap(String event, Map params) {
        sendBehaviorLog(event, params);
    }

    /**
     * Puts the event id under the code key in the caller's map, changing it in place. It then
     * sends a behavior log and, unless antEventDisabled is set, a second agent event call with the
     * same params.
     */
    public static void sendBehaviorLog(String event, Map<String, String> params) {
        if (!initialized) {
            AlipayLog.warn(TAG, "must call init() before");
            return;
        }

        params.put("code", event);
        CommonAnalyticsAgent.getInstance("antom").sendBehaviorLog(event, "antom_sdk", params);
        if (!antEventDisabled) {
            CommonAnalyticsAgent.getInstance("antom").sendAntEvent(event, "antom_sdk", params);
        }
    }
}
