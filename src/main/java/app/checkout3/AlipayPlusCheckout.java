/*
 * Routes a payment result to a native wallet payment sheet or to an app or browser redirect, and
 * reports failures through the configuration's event callback. handleAction first offers the
 * result's payment data to the sheet launcher built in the constructor. It falls back to
 * handleByRedirect when there is no data or the sheet returns false. handleByRedirect reads a
 * redirect form from the result's JSON, checks that it names a URL and asks onActionHandle to open
 * it; the first failing step reports one error and stops. The Builder yields null instead of an
 * instance when the configuration is null.
 */
package app.checkout3;

import android.content.Context;
import android.util.Log;

import com.alipay.ams.component.framework.wallet.alipay.NativeAlipayWalletPaymentSheetLauncher;
import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

import app.pay.util.BrowserUtils;
import app.pay.util.BrowserUtils.OpenResult;
import app.pay.util.BrowserUtils.RedirectInfo;
import app.pay.util.CallbackUtils;
import app.result.PaymentResult;
import payment.PaymentSheetHandler;

public class AlipayPlusCheckout {

    public static final String TAG = "AMSAlipayPlusCheckout_";

    public Context context;

    public WalletConfiguration config;

    /**
     * Built once in the constructor from config and shared by every handleAction call on this
     * instance.
     */
    public PaymentSheetHandler launcher;

    public AlipayPlusCheckout(Context context, WalletConfiguration configuration) {
        this.context = context;
        this.config = configuration;
        this.launcher = new NativeAlipayWalletPaymentSheetLauncher(config);
    }

    /**
     * Reached from handleAction when the payment data is null or the sheet declines. A null JSON
     * form reports a parameter error, while a form with no URL and a failed open report the same
     * launch error, so the callback cannot tell those two cases apart.
     */
    public final void handleByRedirect(PaymentResult paymentResult) {
        AlipayLog.info(TAG, "handleByRedirect： " + paymentResult);
        JSONObject redirectActionForm = paymentResult.getJson();
        if (redirectActionForm == null) {

            CallbackUtils.reportEventCallbackDefault(config, "SDK_HANDLE_ACTION_PARAMETER_ERROR",
                    "The parameter of handleAction() is null.", null);
            return;
        }

        RedirectInfo redirectInfo = new RedirectInfo(redirectActionForm);
        if (redirectInfo.hasNoUrl()) {
            AlipayLog.info(TAG, "redirectInfo isUrlInvalid");

            CallbackUtils.reportEventCallbackDefault(config, "SDK_LAUNCH_PAYMENT_APP_ERROR",
                    "The browser redirection is failed or the redirection URL is null.", null);

            return;
        }

        if (!onActionHandle(redirectInfo)) {
            AlipayLog.info(TAG, "is not support onActionHandle");

            CallbackUtils.reportEventCallbackDefault(config, "SDK_LAUNCH_PAYMENT_APP_ERROR",
                    "The browser redirection is failed or the redirection URL is null.", null);

        }
    }

    /**
     * Passes the app identifier and the scheme, app link and plain URLs to the browser utility
     * with the last flag false, and treats a null OpenResult as failure so the caller always gets
     * a plain boolean.
     */
    public final boolean onActionHandle(RedirectInfo redirectInfo) {
        AlipayLog.verbose(TAG, "onActionHandle: " + redirectInfo);
        OpenResult openResult = BrowserUtils.openPaymentMethodDefault(
                context, redirectInfo.appIdentifier, redirectInfo.schemeUrl,
                redirectInfo.applinkUrl, redirectInfo.normalUrl, false
        );
        return openResult != null && openResult.isSuccess();
    }

    public void handleAction(PaymentResult result) {

        AlipayLog.info(TAG, "handleAction paymentResult:" + result);
        if (result == null) {
            CallbackUtils.reportEventCallbackDefault(config, "SDK_HANDLE_ACTION_PARAMETER_ERROR",
                    "The parameter of handleAction() is null.", null);
            return;
        }

        String paymentData = result.getPaymentData();
        AlipayLog.info(TAG, "paymentData=" + paymentData);
        if (paymentData == null) {
            AlipayLog.info(TAG, "paymentData is null and handleByRedirect");
            handleByRedirect(result);
            return;
        }

        // A false return means the sheet did not take the payment, so the same result is then
        // tried by redirect.
        boolean isAlipayPlusHandle = launcher.showPaymentSheet(context, paymentData);
        AlipayLog.info(TAG, "handleAction isAlipayPlusHandle: " + isAlipayPlusHandle);
        if (!isAlipayPlusHandle) {
            handleByRedirect(result);
        }
    }

    public static class Builder {

        public WalletConfiguration config;
        public Context context;

        public Builder(Context context, WalletConfiguration config) {
            this.config = config;
            this.context = context;
        }

        /**
         * Only a null configuration is rejected here; a null context goes to the constructor as
         * is.
         */
        public AlipayPlusCheckout build() {
            if (config == null) {
                Log.e(TAG, "AMSAlipayPlusWalletCheckout.Builder: configuration is null ");
                return null;
            }
            return new AlipayPlusCheckout(context, config);

        }
    }
}
