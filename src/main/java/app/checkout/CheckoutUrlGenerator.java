/*
 * Produces the checkout page URL for a payment session. resolveUrl uses the resource URL from
 * CallbackChecker when it is non-empty. Otherwise it picks a base host by product type and has
 * buildUrl assemble the page path. The inherited params are appended to whichever URL results.
 * buildUrl also sets appMatched=false through putParam and, when a session exists, sends an
 * analytics event carrying the session data, so each generated URL is tracked.
 */
package app.checkout;

import android.text.TextUtils;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.checkout2.BaseRequestParams;
import app.checkout2.ResourceConstants;
import app.element.model.ElementContext;
import app.pay.util.UrlUtils;
import app.pay.util.VersionUtil;

import config.CallbackChecker;

import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.HashMap;
import java.util.Map;

import checkoutmodel.CheckoutRequest;
import checkoutmodel.PaymentInfo;
import checkoutmodel.ProductConfig;

public class CheckoutUrlGenerator extends BaseRequestParams {

    /**
     * Fallback base used for every product type except ELEMENT_PAYMENT, EASY_PAY and APM ACH auto
     * debit, which go to ResourceConstants.ELEMENT_BASE_URL.
     */
    public static final String COMPONENT_APP_BASE = ResourceConstants.BASE_URL + "component-app";

    public final ElementContext config2;
    public final AnalyticsService tracker;

    public CheckoutUrlGenerator(ElementContext config2) {
        super(config2.getConfig());
        this.config2 = config2;
        // Analytics service looked up by the element's scene; buildUrl uses it to report URL
        // generation.
        this.tracker = ServiceRegistry.getInstance(config2.getScene())
                .getService(AnalyticsService.TAG, AnalyticsService.class);
    }

    /**
     * Uses the configured URL when present; otherwise builds the page URL from the request.
     */
    public String resolveUrl() {
        CheckoutRequest request = config2.getSessionConfig().getCheckoutRequest();
        PaymentInfo paymentInfo = config2.getSessionConfig().getPaymentInfo();
        // A non-empty value here is used as the URL unchanged: baseUrl stays null, so buildUrl is
        // skipped and only params are appended.
        String callback = CallbackChecker.getResourceUrl(super.config);
        String baseUrl = null;
        if (TextUtils.isEmpty(callback)) {
            boolean hasRequest = request != null && request.getProductType() != null;
            boolean requestCheckout = hasRequest && TextUtils.equals(request.getProductType(), "ELEMENT_PAYMENT");
            boolean requestEasyPay = hasRequest
                && TextUtils.equals(request.getProductType(), "EASY_PAY");
            // paymentInfo is dereferenced only after product type and channel match, so it may be
            // null for other requests without failing here.
            boolean requestApmAutoDebit =
                hasRequest
                    && TextUtils.equals(request.getProductType(), "AUTO_DEBIT")
                    && TextUtils.equals(request.getChannel(), "APM")
                    && TextUtils.equals(paymentInfo.getPaymentMethod(), "ACH_DIRECT_DEBIT");
            // For example, productType "EASY_PAY" selects ELEMENT_BASE_URL, while any type
            // matching none of the three checks gets COMPONENT_APP_BASE.
            baseUrl = requestCheckout || requestEasyPay || requestApmAutoDebit ? ResourceConstants.ELEMENT_BASE_URL : COMPONENT_APP_BASE;
        }
        String url = callback;
        // With no request, url keeps the empty callback value, and only params are appended to it.
        if (request != null && baseUrl != null) {
            url = buildUrl(baseUrl, request, paymentInfo);
        }
        return UrlUtils.appendParams(url, params);
    }


    public final String buildUrl(String baseUrl, CheckoutRequest request, PaymentInfo paymentInfo) {
        String url;
        String version = request.getVersion();
        this.putParam("appMatched", String.valueOf(false));
        if (this.config2.getSession() != null) {
            Map<String, Object> extraData = new HashMap<>();
            extraData.put("processResult", false);
            extraData.put("sessionData", config2.getSessionData());
            extraData.put("eventAlias", "sdk_event_appUpgradeInfo");
            this.tracker.trackEvent("a3753.b101271.c388189.d512358", extraData);
        }

        // ELEMENT_PAYMENT takes the elements path only at version "1.0". Other versions fall
        // through to the generic page-name branch.
        if (TextUtils.equals(request.getProductType(), "ELEMENT_PAYMENT") && TextUtils.equals(version, "1.0")) {
            // The product type is lowercased with Locale.ROOT, so "ELEMENT_PAYMENT" gives
            // base/elements/pages/element_payment/index.html?appMatched=false.
            url = String.format("%s/elements/pages/%s/index.html?appMatched=%b", baseUrl, request.getProductType().toLowerCase(java.util.Locale.ROOT), false);
        } else if (TextUtils.equals(request.getProductType(), "AUTO_DEBIT") &&
                TextUtils.equals(request.getChannel(), "APM") &&
                TextUtils.equals(paymentInfo.getPaymentMethod(), "ACH_DIRECT_DEBIT")) {
            url = String.format("%s/auto-debit/pages/trustly/index.html?appMatched=%b", baseUrl, false);
        } else if (TextUtils.equals(request.getProductType(), com.alipay.ams.component.enums.ProductSceneType.EASY_PAY.name())) {
            //EasySafePay portal page
            url = String.format("%s/easysafepay/pages/sdk-portal/index.html?appMatched=%b", baseUrl, false);
        } else {
            // For example, page name "checkout" and version "2.0" give
            // base/checkout/2.0/index.html?appMatched=false; a null version is formatted as
            // "null".
            url = String.format("%s/%s/%s/index.html?appMatched=%b", baseUrl, request.getPageName(), version, false);
        }

        AlipayLog.info("OnlineUrlGenerator", "genCheckoutUrl#version:" + request.getProductType() + ": " + version + " sdkVersion: " + VersionUtil.sdkVersion + "================= url的值：" + url);
        return url;
    }

    @Override
    public void handleEvent(ProductConfig config) {
        // empty
    }
}
