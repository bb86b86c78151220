/*
 * Builds the URL that loads a checkout component page. The constructor puts timeout and start-time
 * values into the inherited params map, setRequest stores the checkout request, and getUrl picks a
 * base address and appends those params. A resource URL from CallbackChecker takes precedence.
 * Otherwise the payment type chooses between the element base URL and the component-app path, and
 * buildPageUrl fills in the page path. setRequest must run before getUrl, because without a
 * request the configured resource URL is used as it is.
 */
package app.checkout2;

import android.text.TextUtils;

import com.alipay.ams.component.enums.ProductSceneType;
import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import config.CallbackChecker;
import config.SessionRegistry;

import app.pay.util.UrlUtils;
import app.pay.util.VersionUtil;

import checkoutmodel.CheckoutRequest;
import checkoutmodel.ProductConfig;

import config.AppConfig;

/**
 * 组件加载URL构造
 *
 */
public class ComponentResource extends BaseRequestParams {

    /**
     * Set by setRequest; getUrl and buildPageUrl read its payment type, component name and version
     * from it.
     */
    public CheckoutRequest request;
    /**
     * Scene name passed to the tracking event in buildPageUrl; the one-argument constructor uses
     * "singleton".
     */
    public String scene;
    public static final String COMPONENT_APP = ResourceConstants.BASE_URL + "component-app";

    public ComponentResource(AppConfig config) {
        this(config, "singleton");
    }

    public ComponentResource(AppConfig config, String scene) {
        super(config);
        this.scene = scene;
        // 超时配置
        params.put("componentTimeout", "" + (CallbackChecker.getTimeout(config) - CallbackChecker.timeoutMargin));
        params.put("_componentStartTime", "" + CallbackChecker.getStartTime(config));
    }


    @Override
    public void setRequest(CheckoutRequest request, ProductConfig productConfig) {
        this.request = request;
    }

    public String getUrl() {
        String resUrl = CallbackChecker.getResourceUrl(config);
        String baseUrl = null;
        // A base URL is chosen only when no resource URL is configured; otherwise baseUrl stays
        // null.
        if (TextUtils.isEmpty(resUrl)) {
            if (request != null && request.getPaymentType() != null
                    && (TextUtils.equals(request.getPaymentType(), "ELEMENT_PAYMENT") || TextUtils.equals(request.getPaymentType(), "EASY_PAY"))) {
                baseUrl = ResourceConstants.ELEMENT_BASE_URL;
            } else {
                baseUrl = COMPONENT_APP;
            }
        }
        // The page URL is built only when both a request and a base URL exist; in every other case
        // the params are appended to the configured resource URL.
        return UrlUtils.appendParams(request != null && baseUrl != null ? buildPageUrl(baseUrl) : resUrl, params);
    }

    public final String buildPageUrl(String baseUrl) {
        // getUrl calls this only with a non-null request; the version selects the page path below.
        String componentVersion = request != null ? request.getVersion() : "1.0";
        if (SessionRegistry.current() != null) {
            // Whenever a session is registered, an upgrade-info event carrying its session data is
            // sent; processResult is always false here.
            EventTracker.create(scene, "").setEventName("sdk_event_appUpgradeInfo")
                    .put("processResult", Boolean.FALSE)
                    .put("sessionData", SessionRegistry.current().getSessionData()).send();
        }
        String url;
        // ELEMENT_PAYMENT at version "1.0" maps to elements/pages/element_payment/index.html, and
        // EASY_PAY uses a fixed portal page. Every other case uses componentName/version,
        // including ELEMENT_PAYMENT at other versions, for example
        // base/card/2.0/index.html?appMatched=false.
        if (TextUtils.equals(request.getPaymentType(), "ELEMENT_PAYMENT") && TextUtils.equals(componentVersion, "1.0")) {
            url = String.format("%s/elements/pages/%s/index.html?appMatched=%b", baseUrl, request.getPaymentType().toLowerCase(java.util.Locale.ROOT), Boolean.FALSE);
        } else if (TextUtils.equals(request.getPaymentType(), ProductSceneType.EASY_PAY.name())) {
            url = String.format("%s/easysafepay/pages/sdk-portal/index.html?appMatched=%b", baseUrl, Boolean.FALSE);
        } else {
            url = String.format("%s/%s/%s/index.html?appMatched=%b", baseUrl, request.getComponentName(), componentVersion, Boolean.FALSE);
        }
        AlipayLog.info("CheckoutResource", "" + request.getPaymentType() + ": " + componentVersion + " sdkVersion: " + VersionUtil.SDK_VERSION + "" + url);
        return url;
    }
}
