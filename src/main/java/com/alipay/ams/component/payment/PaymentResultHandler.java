package com.alipay.ams.component.payment;

import android.content.Context;

import org.json.JSONObject;

import app.pay.model.PayResult;
import app.pay.util.BrowserUtils;
import session.SessionConfig;

/**
 * A submit reply that carries a payment action for a wallet app ({"actionForm": {"normalUrl",
 * "schemeUrl", "applinkUrl", "appIdentifier"}}) is handled by opening the wallet, not by the
 * page.
 */
public class PaymentResultHandler {

    public interface ResultCallback {
        void onError(String resultCode, String resultMessage);

        void onRedirect(String resultCode, String resultMessage);
    }

    /**
     * Sessions paying with the Alipay CN wallet.
     */
    public boolean canHandle(SessionConfig session) {
        return session != null && "ALIPAY_CN".equals(session.getPaymentMethodType());
    }

    public boolean canHandle(PayResult result) {
        return actionForm(result) != null;
    }

    public void handle(Context context, PayResult result, ResultCallback callback) {
        JSONObject form = actionForm(result);
        if (form == null) {
            callback.onError("SDK_CALL_URL_ERROR", "no payment action in the submit result");
            return;
        }
        BrowserUtils.OpenResult opened = BrowserUtils.openRedirectDefault(context, new BrowserUtils.RedirectInfo(form));
        if (opened.isSuccess()) {
            callback.onRedirect("SDK_CALL_URL_SUCCESS", opened.getOpenType());
        } else {
            callback.onError("SDK_CALL_URL_ERROR", "the payment app could not be opened");
        }
    }

    private static JSONObject actionForm(PayResult result) {
        JSONObject json = result == null ? null : result.getResult();
        JSONObject form = json == null ? null : json.optJSONObject("actionForm");
        return form == null || new BrowserUtils.RedirectInfo(form).hasNoUrl() ? null : form;
    }
}
