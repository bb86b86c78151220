/*
 * Wraps the Alipay security SDK with one instance per key, the key being either a scene or an app
 * name. Initialization first configures and starts the SDK, which moves initStatus from DOING to
 * DONE. It then fetches a GAID, a security code and an apdid token, and each SDK callback writes
 * its value and a finished flag into this instance's fields. initSync waits on a latch for the
 * three results, while initWithCallback chains everything asynchronously and reports through a
 * MultiCallbackMerger. The polling methods read the same fields on a Timer until a value appears
 * or the time budget runs out.
 */
package com.alipay.ams.component.framework.foundation.service.security;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.common.config.Configuration;
import com.alipay.alipaysecuritysdk.common.model.InitResultListener;
import com.alipay.alipaysecuritysdk.common.model.TokenResult;
import com.alipay.alipaysecuritysdk.face.APDID;
import com.alipay.alipaysecuritysdk.face.APSecuritySdk;
import com.alipay.ams.component.framework.security.SecurityServicePollingCallback;
import com.alipay.ams.component.framework.security.SecurityUtil;
import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import app.bridge3.MultiCallbackMerger;

import app.pay.util.CallbackUtils;

import config.CallbackChecker;

import task.TaskUtils;

import monitoring.MonitorReporter;

import app.callback.ResultCallback;

import model.SecurityInitParam;

import config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityServiceInternal {
    private static final String INIT_STATUS_DOING = "DOING";
    private static final String INIT_STATUS_DONE = "DONE";
    private static final String INIT_STATUS_UNDO = "UNDO";
    public static final String TAG = "SecurityService";
    /**
     * One instance per key, kept for the life of the process. ConcurrentHashMap rejects null keys,
     * so the key passed to getInstance must not be null.
     */
    private static final ConcurrentHashMap<String, SecurityServiceInternal> instances = new ConcurrentHashMap<>();
    private final String scene;
    /**
     * Moves from UNDO to DOING inside the synchronized blocks of the init methods. initSecuritySDK
     * then sets DONE on success, or resets it to UNDO on failure so a later init can run. While
     * DOING or DONE, both init methods refuse to start again.
     */
    private String initStatus = INIT_STATUS_UNDO;
    /**
     * The token starts as "" while gaid and securityCode start as null. Callers can therefore see
     * either form for a missing value.
     */
    private String apdidToken = "";
    private String gaid;
    private String securityCode;

    private SecurityServiceInternal(String scene) {
        this.scene = scene;
    }

    /**
     * Double-checked creation. The class lock ensures concurrent first calls for the same key put
     * only one instance, and reads outside the lock go straight to the concurrent map.
     */
    public static SecurityServiceInternal getInstance(String scene) {
        if (instances.get(scene) == null) {
            synchronized (SecurityServiceInternal.class) {
                if (instances.get(scene) == null) {
                    instances.put(scene, new SecurityServiceInternal(scene));
                }
            }
        }
        return instances.get(scene);
    }

    /**
     * Detects the SDK by loading its entry class by name. When the class is absent, it reports the
     * exception and, if configuration is given, sends an SDK_INTEGRATION_ERROR event callback.
     */
    public static boolean checkSecuritySDKIntegration(AppConfig configuration, String instanceId) {
        try {
            Class.forName("com.alipay.alipaysecuritysdk.face.APSecuritySdk");
            return true;
        } catch (ClassNotFoundException classNotFoundException) {
            MonitorReporter.reportExceptionForApp(instanceId, "DeviceMsgInit.checkSecuritySDKIntegration", classNotFoundException);
            if (configuration != null) {
                CallbackUtils.reportEventCallback(configuration, "SDK_INTEGRATION_ERROR", "miss security sdk dependent packages", null, instanceId);
            }
        }
        return false;
    }

    /**
     * Starts the asynchronous token fetch. The callback receives true only when the SDK reports
     * success and returns a TokenResult.
     */
    private void initApdidTokenFromSDK(SecurityInitParam initParam, String instanceId, ResultCallback<Boolean> resultCallback) {
        // SDK初始化chokePoint
        if (initParam == null) {
            EventTracker.newEvent(instanceId, "a3753.b101271.c388193.d513044")
                    .addParam("scene", scene)
                    .addParam("errorMessage", "config is null ")
                    .send();
        }
        // The tid and userId entries are always sent as empty strings.
        Map<String, String> initMap = new HashMap<>();
        String tid = "";
        initMap.put("tid", tid);
        String userId = "";
        initMap.put("userId", userId);

        AlipayLog.debug(TAG, "#" + scene + "#security initSecuritySDKToken() appName: " + initParam.getAppName());
        // Captured before the call so the listener can report the elapsed time, for example 350 ms
        // when it fires 350 ms later.
        long startTime = System.currentTimeMillis();
        try {
            // 初始化Token
            APDID.initToken(initParam.getAppName(), initMap, new InitResultListener() {
                public void onResult(Boolean aBoolean, TokenResult tokenResult, String s) {
                    if (aBoolean && tokenResult != null) {
                        apdidToken = tokenResult.apdidToken;
                        MonitorReporter.reportLogForApp(instanceId, "SecurityService", "init apdidToken success#" + scene + "#hasValue" + !TextUtils.isEmpty(tokenResult.apdidToken) + "#msg: " + s);
                        long endTime = System.currentTimeMillis();
                        long duration = endTime - startTime;
                        // SDK初始化chokePoint
                        EventTracker.newEvent(instanceId, "a3753.b101271.c388193.d512439")
                                .addParam("timeCost", duration)
                                .send();
                    } else {
                        MonitorReporter.reportLogForApp(instanceId, "SecurityService", "init apdidToken failed#" + scene + "#msg: " + s);
                        long endTime = System.currentTimeMillis();
                        long duration = endTime - startTime;

                        // SDK初始化chokePoint
                        EventTracker.newEvent(instanceId, "a3753.b101271.c388189.d513035")
                                .addParam("errorMessage", s)
                                .addParam("timeCost", duration)
                                .send();
                    }
                    // Set on both success and failure, so getTokenByPolling stops waiting on it
                    // either way.
                    getApdidTokenFinish = true;
                    resultCallback.callback(aBoolean && tokenResult != null);
                }
            });
        } catch (Exception e) {
            // SDK初始化chokePoint
            EventTracker.newEvent(instanceId, "a3753.b101271.c388193.d513044")
                    .addParam("errorMessage", "Exception")
                    .addParam("scene", scene)
                    .send();
            // A synchronous throw from initToken reports FALSE straight away, and the listener
            // never runs.
            MonitorReporter.reportExceptionForApp(instanceId, "SecurityService#initApdidToken failed", e);
            resultCallback.callback(Boolean.FALSE);
        }
    }

    /**
     * Fetches the GAID through SecurityUtil. Both outcomes mark getAdidFinish, and only success
     * stores the value and reports TRUE.
     */
    private void initGaid(Context context, String instanceId, ResultCallback<Boolean> resultCallback) {
        // 记录开始时间
        long startTime = System.currentTimeMillis();
        // Gaid 初始化chokePoint
        SecurityUtil.getAdidCode(instanceId, context, new SecurityUtil.ParamCallback() {
            @Override
            public void onFailed(String errorMsg) {
                getAdidFinish = true;
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
                // SDK初始化chokePoint
                EventTracker.newEvent(instanceId, "a3753.b101271.c388193.d513038")
                        .setErrorCode("sdk_error_getGaidFailed")
                        .addParam("timeCost", duration)
                        .addParam("errorMessage", errorMsg)
                        .send();
                MonitorReporter.reportErrorForApp(instanceId, "SecurityService#initGaid", errorMsg);
                resultCallback.callback(Boolean.FALSE);
            }

            @Override
            public void onSuccess(String value) {
                gaid = value;
                getAdidFinish = true;
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
                // SDK初始化chokePoint
                EventTracker.newEvent(instanceId, "a3753.b101271.c388193.d512434")
                        .addParam("timeCost", duration).send();
                MonitorReporter.reportLogForApp(instanceId, "SecurityService", "init GAID success#" + scene + "#hasValue:" + !TextUtils.isEmpty(gaid));
                resultCallback.callback(Boolean.TRUE);
            }
        });
    }

    /**
     * Asynchronous overload that runs the blocking SDK init on a new thread. The result reaches
     * the callback on that thread.
     */
    private void initSecuritySDK(final boolean preInit, final Context context, final SecurityInitParam initParam, final String instanceId, final ResultCallback<Boolean> resultCallback) {
        TaskUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                resultCallback.callback(initSecuritySDK(preInit, context, initParam, instanceId));
            }
        });
    }

    /**
     * These flags are written from SDK callback threads and read by the polling timers. Each turns
     * true once its task has finished, whether it succeeded or failed, and none is reset
     * afterward.
     */
    private SecurityInitParam initParam;
    private boolean getSecurityFinish = false;
    private boolean getAdidFinish = false;
    private boolean getApdidTokenFinish = false;

    private void respEnvData(String instanceId, SecurityServicePollingCallback callback) {

        callback.respEnvInfoWithSecurityCode(getEnvInfoJsonStringWithSecCodeAndGaid(instanceId));
    }

    private void respTokenValue(String instanceId, SecurityServicePollingCallback callback) {
        callback.respApdidToken(SecurityUtil.getApdidTokenJson(instanceId, apdidToken));
    }

    /**
     * Replaces a null or empty securityCode or gaid with "" in the fields themselves, so later
     * getters return "" instead of null. For example, with gaid "g1" and no code the result is
     * {"securityCode":"","gaid":"g1"}. If building the JSON fails, it returns "{}".
     */
    public String getEnvInfoJsonStringWithSecCodeAndGaid(String instanceId) {
        try {
            if (TextUtils.isEmpty(securityCode)) {
                securityCode = "";
            }
            if (TextUtils.isEmpty(gaid)) {
                gaid = "";
            }
            JSONObject tokenJSONObject = new JSONObject();
            tokenJSONObject.put("securityCode", securityCode);
            tokenJSONObject.put("gaid", gaid);
            return tokenJSONObject.toString();
        } catch (JSONException e) {
            MonitorReporter.reportExceptionForApp(instanceId, "DeviceMsgInit.getEnvData", e);
            return new JSONObject().toString();
        }
    }

    /**
     * Because && binds tighter than ||, this polls when the SDK is done but the GAID is
     * unfinished, or whenever the security code is unfinished. Otherwise it responds at once with
     * the current values.
     */
    public void getSecurityCodeByPolling(String instanceId, final int time, final int interval, final SecurityServicePollingCallback callback) {
        MonitorReporter.reportLogForApp(instanceId, "SecurityService", String.format("#%s#getTokenByPolling: time=%s , interval=%s", scene, time, interval));
        if (isInitDone() && !getAdidFinish || !getSecurityFinish) {
            // An interval of 0 is mapped to 1 ms, which avoids dividing by zero and gives Timer a
            // positive period.
            final int internal = interval == 0 ? 1 : interval;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                // The number of ticks is ceil(time / interval). With time 3000 and interval 200
                // that is 15 ticks, the first at 0 ms, so the timeout response comes on the 15th
                // tick at about 2800 ms. A time of 0 responds on the first tick.
                int pollingTimes = (int) Math.ceil((double) time / internal);

                @Override
                public void run() {
                    // Responds early only when both values are non-empty. A finished but failed
                    // task still waits out the full budget.
                    if (!TextUtils.isEmpty(securityCode) && !TextUtils.isEmpty(gaid)) {
                        respEnvData(instanceId, callback);
                        // Each poll owns its Timer thread, and cancel ends it. The callback always
                        // runs on that timer thread, never on the caller's thread.
                        timer.cancel();
                    } else {
                        pollingTimes--;
                        if (pollingTimes <= 0) {
                            respEnvData(instanceId, callback);
                            timer.cancel();
                        }
                        AlipayLog.info(TAG, "getEnvInfo times: " + pollingTimes);
                    }
                }
            }, 0, internal);
        } else {
            respEnvData(instanceId, callback);
        }
    }

    public void getTokenByPolling(String instanceId, final int time, final int interval, final SecurityServicePollingCallback callback) {
        // Waits only after the SDK init is DONE and while the token task is unfinished. Otherwise
        // it responds at once with the current token, which may be "".
        if (isInitDone() && !getApdidTokenFinish) {
            final int internal = interval == 0 ? 1 : interval;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                int pollingTimes = (int) Math.ceil((double) time / internal);

                @Override
                public void run() {
                    if (TextUtils.isEmpty(apdidToken)) {
                        pollingTimes--;
                        if (pollingTimes <= 0) {
                            respTokenValue(instanceId, callback);
                            timer.cancel();
                        }
                        MonitorReporter.reportLogForApp(instanceId, "SecurityService", "getTokenByPolling#empty times poll: " + pollingTimes);
                    } else {
                        MonitorReporter.reportLogForApp(instanceId, "SecurityService", "getTokenByPolling#token times: " + pollingTimes);
                        respTokenValue(instanceId, callback);
                        timer.cancel();
                    }
                }
            }, 0, internal);
        } else {
            respTokenValue(instanceId, callback);
        }
    }

    /**
     * Blocking init that returns true only if the SDK started, all three tasks reported success,
     * and they did so within 1800 ms. It returns false without doing anything when the param is
     * null, the feature is disabled, the SDK is missing or init has already started.
     */
    public boolean initSync(final boolean preInit, final Context context, final SecurityInitParam initParam, final String instanceId, AppConfig configuration) {

        try {
            MonitorReporter.reportLogForApp(instanceId, TAG, "start init#" + scene + "#status:" + initStatus + "#pre:" + preInit);

            if (initParam == null) {
                return false;
            }

            boolean securityFeatureDisable = CallbackChecker.isSecurityFeatureDisabled(configuration);
            if (securityFeatureDisable) {
                MonitorReporter.reportLogForApp(instanceId, TAG, "SecurityService disableSecurityFeature");
                return false;
            }

            if (!checkSecuritySDKIntegration(configuration, instanceId)) {
                MonitorReporter.reportErrorForApp(instanceId, "SecurityService#initSecurity", scene + "#not import SDK");
                return false;
            }

            // The check-and-set under the instance lock lets exactly one caller move UNDO to
            // DOING.
            synchronized (this) {
                if (!TextUtils.equals(INIT_STATUS_UNDO, initStatus)) {
                    AlipayLog.info(TAG, "SecurityService has start init");
                    return false;
                }
                initStatus = INIT_STATUS_DOING;
            }
            this.initParam = initParam;
            // 一个成功必须全部成功
            final boolean[] isSecurityComponentsSuccess = {true};

            // The count of 3 matches the three tasks below, each of which calls countDownCallback
            // once per outcome.
            final CountDownLatch countDownLatch = new CountDownLatch(3);
            // 1、initGaid
            // 2、initSecurityCodeFromSDK
            // 3、initApdidTokenFromSDK
            final ResultCallback<Boolean> countDownCallback = new ResultCallback<Boolean>() {
                @Override
                public void callback(Boolean aBoolean) {
                    if (!aBoolean) {
                        isSecurityComponentsSuccess[0] = false;
                    }
                    countDownLatch.countDown();
                }
            };

            // The SDK init runs synchronously on the calling thread. The three tasks start whether
            // or not it succeeded, and its result is only combined at the end.
            boolean sdkInitSuccess = initSecuritySDK(preInit, context, initParam, instanceId);
            initGaid(context, instanceId, countDownCallback);
            initSecurityCodeFromSDK(instanceId, countDownCallback);
            initApdidTokenFromSDK(initParam, instanceId, countDownCallback);

            // A timeout returns false, but the tasks keep running and their callbacks still fill
            // in the fields later. For example, if the GAID succeeds and the token fails in time,
            // the flag is false and so is the result.
            boolean success = countDownLatch.await(1800, TimeUnit.MILLISECONDS) && sdkInitSuccess && isSecurityComponentsSuccess[0];

            return success;
        } catch (Exception e) {
            // Any exception, including an interrupt while awaiting, ends in false. initStatus
            // keeps whatever value it had reached.
            MonitorReporter.reportExceptionForApp(instanceId, TAG, e);
        }

        return false;
    }

    /**
     * Asynchronous init with the same precondition checks as initSync. It differs in that the SDK
     * starts on a new thread and the three tasks run only after it succeeds, and every outcome is
     * delivered through initResultCallback.
     */
    public void initWithCallback(
            final boolean preInit,
            final Context context,
            final SecurityInitParam initParam,
            AppConfig configuration,
            final String instanceId,
            final ResultCallback<Boolean> initResultCallback) {
        try {
            MonitorReporter.reportLogForApp(instanceId, TAG, "start init#" + scene + "#status:" + initStatus + "#pre:" + preInit);

            if (initParam == null) {
                initResultCallback.callback(Boolean.FALSE);
                return;
            }

            boolean securityFeatureDisable = CallbackChecker.isSecurityFeatureDisabled(configuration);
            if (securityFeatureDisable) {
                MonitorReporter.reportLogForApp(instanceId, TAG, "SecurityService disableSecurityFeature");
                initResultCallback.callback(Boolean.FALSE);
                return;
            }

            if (!checkSecuritySDKIntegration(configuration, instanceId)) {
                MonitorReporter.reportErrorForApp(instanceId, "SecurityService#initSecurity", scene + "#not import SDK");
                initResultCallback.callback(Boolean.FALSE);
                return;
            }

            synchronized (this) {
                if (!TextUtils.equals(INIT_STATUS_UNDO, initStatus)) {
                    AlipayLog.info(TAG, "SecurityService has start init");
                    initResultCallback.callback(Boolean.FALSE);
                    return;
                }
                initStatus = INIT_STATUS_DOING;
            }
            this.initParam = initParam;

            // These names must match the keys used in putResult below.
            List<String> taskNameList = new ArrayList<>();
            taskNameList.add("initGaid");
            taskNameList.add("initSecurityCodeFromSDK");
            taskNameList.add("initApdidTokenFromSDK");

            // All tasks completing maps to TRUE and a task error maps to FALSE. The Boolean values
            // put for each task are not inspected here.
            final MultiCallbackMerger multiCallbackMerger = new MultiCallbackMerger(instanceId, taskNameList, new MultiCallbackMerger.MergerCallback() {
                @Override
                public void onAllComplete(HashMap<String, Object> resultMap) {
                    initResultCallback.callback(Boolean.TRUE);
                }

                @Override
                public void onTasksHasError(Throwable e) {
                    initResultCallback.callback(Boolean.FALSE);
                }
            });

            initSecuritySDK(preInit, context, initParam, instanceId, new ResultCallback<Boolean>() {
                @Override
                public void callback(Boolean aBoolean) {
                    try {
                        if (aBoolean) {
                            initGaid(context, instanceId, new ResultCallback<Boolean>() {
                                @Override
                                public void callback(Boolean aBoolean) {
                                    multiCallbackMerger.putResult("initGaid", aBoolean);
                                }
                            });

                            // The security code and apdid token tasks always put TRUE, even when
                            // they fail. Only the GAID task passes on its real outcome.
                            initSecurityCodeFromSDK(instanceId, new ResultCallback<Boolean>() {
                                @Override
                                public void callback(Boolean aBoolean) {
                                    multiCallbackMerger.putResult("initSecurityCodeFromSDK", Boolean.TRUE);
                                }
                            });

                            initApdidTokenFromSDK(initParam, instanceId, new ResultCallback<Boolean>() {
                                @Override
                                public void callback(Boolean aBoolean) {
                                    multiCallbackMerger.putResult("initApdidTokenFromSDK", Boolean.TRUE);
                                }
                            });
                        } else {
                            // An SDK start failure is reported as an error under a name outside
                            // the task list, which produces the FALSE path.
                            multiCallbackMerger.putError("initWithCallback", new Exception("Init Security SDK failed"));
                        }
                    } catch (Exception e) {
                        // Exceptions on the SDK init thread are reported and turned into FALSE,
                        // because the outer catch cannot see them.
                        MonitorReporter.reportExceptionForApp(instanceId, TAG, e);
                        initResultCallback.callback(Boolean.FALSE);
                    }
                }
            });
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(instanceId, TAG, e);
            initResultCallback.callback(Boolean.FALSE);
        }
    }

    /**
     * Configures the SDK with the gateway and the workspace and app ids, then starts it with the
     * app name and key. Which start event is sent depends on preInit. On success the status
     * becomes DONE, and on a null param or an exception it goes back to UNDO so another init may
     * be tried.
     */
    private boolean initSecuritySDK(boolean preInit, Context context, final SecurityInitParam initParam, final String instanceId) {
        // SDK初始化chokePoint
        EventTracker.newEvent(instanceId, preInit ? "a3753.b101271.c388193.d512427" : "a3753.b101271.c388193.d512435").send();

        if (initParam == null) {
            initStatus = INIT_STATUS_UNDO;
            // SDK初始化chokePoint
            EventTracker.newEvent(instanceId, "a3753.b101271.c388193.d513045")
                    .setLevel(AlipayLog.LogLevel.ERROR)
                    .addParam("errorMessage", "securityConfig is null ")
                    .send();
            return false;
        }
        AlipayLog.info(TAG, "security initSecurity param : " + initParam);
        // 多工作空间信息
        final Map<String, String> map = new HashMap<>();
        map.put("workspaceid", initParam.getWorkspaceId());
        map.put("appid", initParam.getAppId());
        try {
            APSecuritySdk.getInstance().configuration(
                    Configuration.createConfiguration(
                            initParam.getGateway(),
                            0,
                            map,
                            false,
                            "1"))
                    .init(context, initParam.getAppName(), initParam.getAppKey());
            initStatus = INIT_STATUS_DONE;
            EventTracker.newEvent(instanceId, preInit ? "a3753.b101271.c388193.d512426"
                    : "a3753.b101271.c388193.d512377").send();
            MonitorReporter.reportLogForApp(instanceId, TAG, "init securitySDK success#" + scene);
            return true;
        } catch (Exception e) {
            initStatus = INIT_STATUS_UNDO;
            String errorMessage = initParam.toString();
            EventTracker.newEvent(instanceId, "a3753.b101271.c388193.d513045")
                    .addParam("errorMessage", errorMessage).send();
            MonitorReporter.reportExceptionForApp(instanceId, "SecurityService#initSecuritySDK", e);
        }
        return false;
    }

    /**
     * Fetches the security code through SecurityUtil. Both outcomes mark getSecurityFinish, and
     * only success stores the value.
     */
    private void initSecurityCodeFromSDK(String instanceId, ResultCallback<Boolean> resultCallback) {
        SecurityUtil.getSecurityCode(instanceId, new SecurityUtil.ParamCallback() {
            @Override
            public void onFailed(String s) {
                getSecurityFinish = true;
                MonitorReporter.reportErrorForApp(instanceId, "SecurityService#initSecurityCode", s);
                resultCallback.callback(Boolean.FALSE);
            }

            @Override
            public void onSuccess(String value) {
                securityCode = value;
                getSecurityFinish = true;
                MonitorReporter.reportLogForApp(instanceId, "SecurityService", "init securityCode success#" + scene + "#hasValue:" + !TextUtils.isEmpty(securityCode));
                resultCallback.callback(Boolean.TRUE);
            }
        });
    }

    /**
     * DONE means only that the SDK itself started; the three component values may still be
     * pending.
     */
    private boolean isInitDone() {
        return TextUtils.equals(INIT_STATUS_DONE, initStatus);
    }

    /**
     * These getters return the current field values without waiting. Callers that need to wait for
     * a value use the polling methods.
     */
    public String getApdidToken() {
        return apdidToken;
    }

    public String getGaid() {
        return gaid;
    }

    public String getSecurityCode() {
        return securityCode;
    }

}
