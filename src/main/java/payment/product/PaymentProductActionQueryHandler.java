/*
 * Decides, for each payment product action, whether the checkout must query the server before
 * rendering or can go straight to submitting payment. dispatch sends AUTO_DEBIT, EASY_PAY and
 * every other action to separate handlers. Each handler ends in paymentHost.queryAndRender, in
 * submitPay or in continueSubmitPay. The submit paths write to the static
 * CheckoutBase.sessionState: submitReady and submitResult are set once submission finishes.
 * Rendering happens at once only when sessionState.enabled is true; otherwise the state stays
 * stored there.
 */
package payment.product;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.checkout2.AmsMessageWrapper;
import app.checkout2.AntomCheckout;
import app.checkout3.CheckoutBase;
import app.http.RequestManager;
import app.payment.url.DoubleFaUrl;
import app.pay.util.DeviceInfoUtil;
import app.preload.InitFlags;
import app.callback.ResultCallback;
import config.CallbackChecker;
import config.AppConfig;
import monitoring.MonitorReporter;
import checkoutmodel.ProductConfig;
import app.pay.model.PayResult;
import session.SessionConfig;

public class PaymentProductActionQueryHandler {

    public final CheckoutBase paymentHost;

    public PaymentProductActionQueryHandler(CheckoutBase paymentHost) {
        this.paymentHost = paymentHost;
    }

    /**
     * The constant is compared first, so a null action falls through to handleOtherProduct.
     */
    public void dispatch(String action, Activity activity, SessionConfig sessionConfig, String prefixTag) {
        if ("AUTO_DEBIT".equals(action)) {
            handleAutoDebit(activity, sessionConfig, prefixTag);
        } else if ("EASY_PAY".equals(action)) {
            handleEasyPay(activity, sessionConfig, prefixTag);
        } else {
            handleOtherProduct(activity, sessionConfig, prefixTag);
        }
    }

    public final void handleAutoDebit(Activity activity, SessionConfig sessionConfig, String prefixTag) {
        // Nothing is queried unless the session is auto-debit.
        if (sessionConfig == null || !sessionConfig.isAutoDebit()) {
            return;
        }
        final String type = sessionConfig.getAutoDebitType();
        AlipayLog.info("PaymentProductActionQueryHandler", "autoDebit- type: " + type);
        if (!TextUtils.isEmpty(type)) {
            // SMS needs no query here, because PaymentProductRenderHandler renders SMS directly.
            // An empty type or any type other than SMS and REDIRECT also does nothing.
            if ("SMS".equals(type)) {
                // 不需要处理
            } else if ("REDIRECT".equals(type)) {
                paymentHost.queryAndRender(activity, sessionConfig, prefixTag);
            }
        }
    }

    public final void handleEasyPay(Activity activity, SessionConfig sessionConfig, String prefixTag) {
        if (sessionConfig == null || !sessionConfig.isEasyPay()) {
            return;
        }

        // Skipping the query needs two things: the session is a bank-transfer quick pay or has a
        // customer-token product config, and InitFlags has both enabled and preload set. Every
        // other combination reaches requestActionQuery.
        boolean isBankTransfer = DoubleFaUrl.isBankTransferQuickPay(sessionConfig);
        ProductConfig productConfig = sessionConfig.getProductConfig();
        boolean isCustomerToken = productConfig != null && productConfig.isCustomerToken();
        if (isCustomerToken || isBankTransfer) {
            InitFlags initFlags = InitFlags.create(sessionConfig);
            // Tracking is wrapped so that a failure to build or send the event is reported without
            // stopping the payment flow.
            try {
                com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388217.d513147")
                        .put("skipQuery", initFlags.getEnabled())
                        .put("submitPayCallAhead", initFlags.getPreload())
                        .put("productScene", sessionConfig.getProductScene())
                        .send();
            } catch (Exception e) {
                MonitorReporter.reportException("PaymentProductActionQueryHandler",e);
            }
            if (initFlags.getEnabled()) {
                if(initFlags.getPreload()) {
                    // 跳过action query 步骤， 调用 callAhead: submit
                    try {
                        // A synthetic successful query result replaces a server response, for
                        // example
                        // {"success":true,"autoDebitWithToken":false,"amountConfirmRequired":true}.
                        // If building the JSON fails, queryResult keeps its previous value and
                        // submission still goes ahead.
                        JSONObject queryResultObj = new JSONObject();
                        queryResultObj.put("success",true);
                        queryResultObj.put("autoDebitWithToken",sessionConfig.isAutoDebitWithToken());
                        queryResultObj.put("amountConfirmRequired",sessionConfig.isAmountConfirmRequired());
                        CheckoutBase.sessionState.queryResult = queryResultObj.toString();
                    } catch (JSONException e) {
                        MonitorReporter.reportException("PaymentProductActionQueryHandler",e);
                    }
                    // The call-ahead flag is set before submitPay starts the request.
                    CheckoutBase.sessionState.setAllowSubmitPayCallAhead(true);
                    submitPay(activity, sessionConfig);
                    // Returning here keeps requestActionQuery from also running on the skip path.
                    return;
                }
            }
        }
        // 未命中以上分支
        requestActionQuery(activity, sessionConfig, prefixTag);
    }

    /**
     * Builds {"callBackUrl": ...} from fixed signature fields describing the instance, session,
     * orientation, locale and payment method type. Only JSONException is caught and turned into an
     * empty object; anything else thrown while gathering the fields propagates to the caller.
     */
    public final JSONObject buildCallbackJson(Activity activity, SessionConfig sessionConfig) {
        AntomCheckout sdk = paymentHost;
        AppConfig bridgeContext = sdk.getConfig();
        JSONObject callbackJson = new JSONObject();
        try {
            HashMap<String, String> signatureParams = new HashMap<>();
            signatureParams.put("instanceId", sdk.getInstanceId());
            signatureParams.put("paymentSessionData", sessionConfig.getSessionData());
            // All values are strings, so orientation is encoded as "true" or "false".
            signatureParams.put("isLandscape", DeviceInfoUtil.isLandscape(activity) ? "true" : "false");
            signatureParams.put("locale", sdk.getConfig().getLocale().toString());
            signatureParams.put("appType", "app");
            signatureParams.put("osType", "ANDROID");
            signatureParams.put("scene", "cashierResultPage");
            signatureParams.put("sdkVersion", "1.48.0");
            signatureParams.put("pmt", sessionConfig.getPaymentDetail().getPaymentMethod().getType());
            callbackJson.put("callBackUrl", DoubleFaUrl.buildDoubleFaUrl(bridgeContext, signatureParams, sessionConfig));
            return callbackJson;
        } catch (JSONException e) {
            MonitorReporter.reportException("PaymentProductActionQueryHandler",e);
            return new JSONObject();
        }
    }

    public final void submitPay(Activity activity, SessionConfig sessionConfig) {
        CheckoutBase checkout = paymentHost;
        AppConfig bridgeContext = checkout.getConfig();
        AmsMessageWrapper sessionState = CheckoutBase.sessionState;
        // callback 参数仅在银行转账快捷支付时构造
        JSONObject callbackJson = new JSONObject();
        if (DoubleFaUrl.isBankTransferQuickPay(sessionConfig)) {
            callbackJson = buildCallbackJson(activity, sessionConfig);
        }
        // 签约协议点击内容
        JSONObject extendInfoJson = new JSONObject();
        // If reading the agreement fails, the failure is reported and the request still goes out
        // with an empty extendInfoJson.
        try {
            // The agreement text is sent only for v2 sessions that are not auto-debit with token.
            if (sessionConfig.isV2() && !sessionConfig.isAutoDebitWithToken()) {
                String agreementContent = sessionConfig.getPaymentDetail().getAgreement().getContent();
                extendInfoJson.put("signAgreement", agreementContent);
            }
        } catch (Exception e) {
            MonitorReporter.reportException("PaymentProductActionQueryHandler",e);
        }
        RequestManager.getInstance()
                .submitPayment(activity,
                        sessionConfig,
                        CallbackChecker.getRequestConfig(bridgeContext),
                        extendInfoJson,
                        callbackJson, new ResultCallback<PayResult>() {
                            @Override
                            public void callback(PayResult result) {
                                // submitReady is set even when the result is null, and
                                // submitResult is then null too.
                                sessionState.submitReady = true;
                                sessionState.submitResult = result != null ? result.getData() : null;
                                if (sessionState.enabled) {
                                    checkout.renderComponent(activity, sessionConfig, "submitPay");
                                } else {
                                    // pause 状态 暂存submitResult 等待resume时发送
                                    AlipayLog.debug("PaymentProductActionQueryHandler", "cache data wait launch to send");
                                }
                            }
                        });
    }

    public final void requestActionQuery(Activity activity, SessionConfig sessionConfig, String prefixTag) {
        if (sessionConfig != null) {
            AlipayLog.info("PaymentProductActionQueryHandler", "reqActionQuery#SessionConfig: " + sessionConfig.getConfigSummary());
        }
        // V2 sessions skip the server query unless they are auto-debit with token. A null
        // sessionConfig still reaches queryAndRender.
        if (sessionConfig != null && sessionConfig.isV2() && !sessionConfig.isAutoDebitWithToken()) {
            return;
        }
        paymentHost.queryAndRender(activity, sessionConfig, prefixTag);
    }

    /**
     * Applies the same state update and render rule as the submitPay callback, but sends no
     * request and leaves submitResult untouched, so any earlier value stays.
     */
    public final void continueSubmitPay(Activity activity, SessionConfig sessionConfig) {
        CheckoutBase checkout = paymentHost;
        // 继续执行submitPay 流程
        AmsMessageWrapper sessionState = CheckoutBase.sessionState;
        sessionState.submitReady = true;
        if (sessionState.enabled) {
            checkout.renderComponent(activity, sessionConfig, "submitPay");
        } else {
            // pause 状态 暂存submitResult 等待resume时发送
            AlipayLog.debug("PaymentProductActionQueryHandler", "cache data wait launch to send");
        }

    }

    /**
     * 其他product 处理逻辑
     */
    public final void handleOtherProduct(Activity activity, SessionConfig sessionConfig, String prefixTag) {
        // sessionConfig must be non-null, because it is read here before any check.
        ProductConfig productConfig = sessionConfig.getProductConfig();
        // A vaulting session bypasses the query only when the vaulting API optimisation is on and
        // skipSdkQuery is set. Every other case, including non-vaulting sessions, calls
        // requestActionQuery.
        if (sessionConfig.isVaulting()) {
            boolean enableCustomerToken = productConfig != null && productConfig.isVaultingApiOptimizeEnabled();
            if (!enableCustomerToken) {
                AlipayLog.debug("PaymentProductActionQueryHandler", "processRequestOtherProduct#enableVaultingApiOptimize is off ");
                requestActionQuery(activity, sessionConfig, prefixTag);
                return;
            }
            if (sessionConfig.isSkipSdkQuery()) {
                AlipayLog.debug("PaymentProductActionQueryHandler", "processRequestOtherProduct#skipSdkQuery");
                // 继续执行submitPay 流程
                continueSubmitPay(activity, sessionConfig);
            } else {
                requestActionQuery(activity, sessionConfig, prefixTag);
            }
            return;
        }
        requestActionQuery(activity, sessionConfig, prefixTag);
    }
}
