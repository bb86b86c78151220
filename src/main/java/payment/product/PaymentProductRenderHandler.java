/*
 * Decides when the checkout component may be rendered, and passes paymentHost.renderComponent a
 * label naming what triggered the render. dispatch sends AUTO_DEBIT to handleAutoDebit and every
 * other action, null included, to handleLaunch. Renders that depend on a finished submission check
 * sessionState.submitReady first and do nothing until it is true.
 */
package payment.product;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import app.checkout2.AmsMessageWrapper;
import app.checkout3.CheckoutBase;
import app.payment.url.DoubleFaUrl;
import validation.PaymentTypeChecker;
import session.SessionConfig;

public class PaymentProductRenderHandler {

    public final CheckoutBase paymentHost;

    public PaymentProductRenderHandler(CheckoutBase paymentHost) {
        this.paymentHost = paymentHost;
    }

    public void dispatch(String action, Activity activity, AmsMessageWrapper sessionState,
                         SessionConfig sessionConfig) {
        if ("AUTO_DEBIT".equals(action)) {
            handleAutoDebit(activity, sessionState, sessionConfig);
        } else {
            handleLaunch(activity, sessionState, sessionConfig);
        }
    }

    public final void handleAutoDebit(Activity activity,
                                      AmsMessageWrapper sessionState,
                                      SessionConfig sessionConfig) {
        if (sessionConfig == null || !sessionConfig.isAutoDebit()) {
            return;
        }
        final String type = sessionConfig.getAutoDebitType();
        AlipayLog.info("PaymentProductRenderHandler", "autoDebit- type: " + type);
        if (!TextUtils.isEmpty(type)) {
            // SMS renders at once, REDIRECT renders only once submission is ready, and any other
            // type never renders here.
            if ("SMS".equals(type)) {
                paymentHost.renderComponent(activity, sessionConfig, "autoDebit-");
            } else if ("REDIRECT".equals(type) && sessionState.submitReady) {
                paymentHost.renderComponent(activity, sessionConfig, "autoDebit-");
            }
        }
    }

    public final void handleLaunch(Activity activity,
                                   AmsMessageWrapper sessionState,
                                   SessionConfig sessionConfig) {
        // V2 sessions render straight away unless they are auto-debit with token, must wait
        // according to PaymentTypeChecker, or are bank-transfer quick pay; those cases need
        // submitReady. V1 sessions and a null sessionConfig always wait for submitReady.
        if (sessionConfig != null && sessionConfig.isV2()) {
            // token 及特殊支付方式需等待 submit 完成后再渲染
            if (sessionConfig.isAutoDebitWithToken()
                    || PaymentTypeChecker.shouldWaitForSubmit(sessionConfig)
                    || DoubleFaUrl.isBankTransferQuickPay(sessionConfig)) {
                if (sessionState.submitReady) {
                    paymentHost.renderComponent(activity, sessionConfig, "onLaunch v2 token ");
                }
            } else {
                paymentHost.renderComponent(activity, sessionConfig, "onLaunch v2 ");
            }
        } else {
            if (sessionState.submitReady) {
                paymentHost.renderComponent(activity, sessionConfig, "onLaunch v1 ");
            }
        }
    }
}
