/*
 * Per-instance lifecycle service that runs security SDK initialization for a checkout session and
 * reads the values it produces. init stores the context, configuration, instance id and binding,
 * and the other methods rely on them, so init must come first. initSecurity takes the scene and
 * init parameters from the session and hands the work to the SecurityServiceInternal singleton for
 * that scene. preInitSecurity instead waits for remote config to load and then initializes ahead
 * of time, keyed by app name. The try-get accessors read whatever values that scene's singleton
 * currently holds.
 */
package com.alipay.ams.component.framework.foundation.service.security;

import android.content.Context;
import android.text.TextUtils;

import config.CallbackChecker;
import config.ConfigLoader;

import app.element.model.ElementBinding;
import app.element.model.ElementContext;

import app.analytics.RemoteConfigService;

import com.alipay.ams.component.framework.security.SecurityServiceConfig;
import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import monitoring.MonitorReporter;

import checkoutmodel.CheckoutRequest;
import model.SecurityInitParam;

import lifecycle.LifecycleService;

import config.AppConfig;

import app.callback.ResultCallback;

import java.lang.ref.WeakReference;

public class SecurityService implements LifecycleService {
    public static String TAG = "SecurityService";

    /**
     * Only a weak reference to the context is held. Callers must keep the context alive while
     * initialization runs, because get() is dereferenced without a null check.
     */
    public WeakReference<Context> contextWeakReference;
    public AppConfig configuration;
    private ElementBinding sdkMetaData;
    private final RemoteConfigService remoteConfigService;

    private String instanceId;
    private String securityScene;
    /**
     * Set only from the internal init callback. Once true, later initSecurity calls report TRUE
     * without initializing again.
     */
    private boolean securityInitialized = false;

    public SecurityService(RemoteConfigService remoteConfigService) {
        this.remoteConfigService = remoteConfigService;
    }

    // 通过productType和productInfo获取productScene
    private String getSecurityScene(ElementContext elementContext) {
        CheckoutRequest checkoutRequest = elementContext.getSessionConfig().getSession();
        return SecurityServiceConfig.getSceneByProductInfo(checkoutRequest.getProductType(), checkoutRequest.getProductInfo());
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public void init(Context context, AppConfig configuration, String instanceId, ElementBinding sdkMetaData) {
        this.configuration = configuration;
        contextWeakReference = new WeakReference<>(context);
        this.sdkMetaData = sdkMetaData;
        this.instanceId = instanceId;
    }

    @Override
    public void update(ElementContext elementContext) {
        // do nothing
    }

    @Override
    public void destroy(String instanceId) {
    }

    /**
     * Calls the callback with FALSE when the security feature is disabled or there is no session.
     * It calls it with TRUE at once when an earlier call succeeded. Otherwise it passes on the
     * result of the scene singleton's asynchronous init.
     */
    public void initSecurity(ElementContext elementContext, ResultCallback<Boolean> resultCallback) {
        boolean disableSecurityFeature = CallbackChecker.isSecurityFeatureDisabled(configuration);
        if (disableSecurityFeature) {
            // The "unneeded" event is sent before the session check, so it fires for every call
            // made while the feature is disabled, even without a session.
            EventTracker.newEvent(instanceId, "sdk_event_security_unneeded_scenarios").send();
        }
        CheckoutRequest checkoutRequest = elementContext.getSessionConfig().getSession();
        if (null == checkoutRequest || disableSecurityFeature) {
            resultCallback.callback(Boolean.FALSE);
            return;
        }
        if (securityInitialized) {
            resultCallback.callback(Boolean.TRUE);
            return;
        }
        String businessType = checkoutRequest.getProductType();
        // The scene chooses which SecurityServiceInternal singleton is used. The same derivation
        // is repeated by getSecurityScene, so the try-get accessors read that same instance.
        securityScene = SecurityServiceConfig.getSceneByProductInfo(businessType, checkoutRequest.getProductInfo());

        // Parameters stored for the product type are loaded first and used only as the fallback
        // below.
        SecurityInitParam initParamByProductScene = SecurityServiceConfig.getInitParamByProductScene(
                instanceId, contextWeakReference.get(), businessType);
        SecurityInitParam initParam = elementContext.getSessionConfig().getSecurityInitParam();
        // When the session carries its own security config, that config is both used and saved
        // under the product type. A later call without session config, or a pre-init, will then
        // find it through getInitParamByProductScene.
        if (null != initParam.getSecurityConfig()) {
            // 优先使用 SessionRequest 的配置
            SecurityServiceConfig.saveInitParamByProductScene(contextWeakReference.get(), businessType, initParam);
        } else {
            // 在起支付宝没有设置SessionRequest的安全配置的情况下，也尝试通过sdk接口传递的配置进行初始化
            initParam = initParamByProductScene;
        }
        // The scene singleton reports FALSE if its init has already started or finished. In that
        // case securityInitialized stays false here, even though another caller may have completed
        // the init.
        SecurityServiceInternal.getInstance(securityScene).initWithCallback(false, contextWeakReference.get().getApplicationContext(), initParam, configuration, instanceId, new ResultCallback<Boolean>() {
            @Override
            public void callback(Boolean aBoolean) {
                securityInitialized = aBoolean;
                resultCallback.callback(aBoolean);
            }
        });
    }

    public void initSecurityAndIgnoreResult(ElementContext elementContext) {
        initSecurity(elementContext, new ResultCallback<Boolean>() {
            @Override
            public void callback(Boolean aBoolean) {
                // nothing to do.
            }
        });
    }

    /**
     * Only registers a listener; all the work happens in onLoad whenever the remote config
     * finishes loading. Only a failure while registering is caught here.
     */
    public void preInitSecurity() {
        try {
            remoteConfigService.addListener(new ConfigLoader.OnLoadListener() {
                @Override
                public void onLoad() {
                    // The binding's label serves as the app version for the version match.
                    String appVersion = sdkMetaData.label;
                    SecurityPreloadConfig.ProductConfig config = SecurityPreloadConfig.getCheckoutAppPreloadConfig(remoteConfigService,
                            configuration.getProductScene(), appVersion);

                    // Pre-init is skipped only when a matching entry exists and is disabled. With
                    // no matching entry it goes ahead.
                    if (config != null && !config.isEnable(appVersion)) {
                        AlipayLog.info(TAG, "ignore security init");
                        return;
                    }

                    SecurityInitParam initParamByProductScene = SecurityServiceConfig.getInitParamByProductScene(
                            contextWeakReference.get(), configuration.getProductScene());
                    // The singleton is keyed by app name rather than by the session scene, and is
                    // initialized with "default" as its instance id. initSync blocks this listener
                    // for up to 1.8 seconds while the three component tasks run.
                    if (initParamByProductScene != null && (!TextUtils.isEmpty(initParamByProductScene.getAppName()))) {
                        SecurityServiceInternal.getInstance(initParamByProductScene.getAppName())
                                .initSync(true, contextWeakReference.get(), initParamByProductScene, "default", configuration);
                    }
                }
            });
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(instanceId, "init security SDK#exception", e);
        }
    }

    /**
     * Returns the scene singleton's current apdid token. This is the empty string if the token has
     * not arrived yet.
     */
    public String tryGetApdIdToken(ElementContext elementContext) {
        return SecurityServiceInternal.getInstance(getSecurityScene(elementContext)).getApdidToken();
    }

    /**
     * Returns null until the GAID callback succeeds, unless getEnvInfoJsonStringWithSecCodeAndGaid
     * has already replaced null with "".
     */
    public String tryGetGaid(ElementContext elementContext) {
        return SecurityServiceInternal.getInstance(getSecurityScene(elementContext)).getGaid();
    }

    public String tryGetSecurityCode(ElementContext elementContext) {
        return SecurityServiceInternal.getInstance(getSecurityScene(elementContext)).getSecurityCode();
    }
}
