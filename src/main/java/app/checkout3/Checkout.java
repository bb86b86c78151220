package app.checkout3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import app.pay.util.CallbackUtils;
import app.pay.util.ThreadUtil;
import app.result.PaymentAppearance;
import app.checkout2.AmsMessageWrapper;
import app.payment.url.DoubleFaUrl;
import bridge3.JsonCallback;
import browser.config.PageConfig;
import display.DisplayConfig;
import session.SessionConfig;
import monitoring.MonitorReporter;
import payment.product.PaymentProductActionQueryHandler;
import payment.product.PaymentProductRenderHandler;
import validation.PaymentTypeChecker;

import org.json.JSONObject;

/**
 * Public checkout entry point. It checks session data on the main thread, then passes a
 * DisplayConfig to the inherited three-argument createComponent.
 */
@SuppressWarnings("unused")
public class Checkout extends CheckoutBase {
    public static final String LOG_TAG2 = "AMSCheckout_";

    /**
     * Chosen by payment method type in onSessionReady.
     */
    public final PaymentProductRenderHandler createHandler = new PaymentProductRenderHandler(this);

    /**
     * Chosen by payment method type in createPayment.
     */
    public final PaymentProductActionQueryHandler mountHandler = new PaymentProductActionQueryHandler(this);

    /**
     * Preloads Checkout for the given scene. Errors are logged and not thrown.
     */
    public static void preloadCheckout(Context applicationContext, String bizScene, JSONObject configuration) {
        // Preload failures are logged and never reach the caller.
        try {
            preload(applicationContext, bizScene, configuration);
        } catch (Exception e) {
            AlipayLog.info(LOG_TAG2, "preload error: " + e.getMessage());
        }
    }

    public Checkout(Activity activity, CheckoutConfig config) {
        super(activity, config);
    }

    /**
     * Verify the payment option of the session where that check applies.
     *
     * @param paymentSessionResponse parsed payment session
     * @return whether the session may be used
     */
    public final boolean isValidSession(SessionConfig paymentSessionResponse) {
        // When shouldValidate is false, the session is accepted without checking its payment
        // option.
        boolean validateOption = PaymentTypeChecker.shouldValidate(paymentSessionResponse);
        // Skip verifying the payment option when it is not required
        if (!validateOption) return true;
        return PaymentTypeChecker.validate(paymentSessionResponse);
    }

    public void createComponent(Activity activity, String paymentSessionResponse) {
        // Confirm the current call thread is the main thread, otherwise throw an exception
        if(!ThreadUtil.isMainThread()) {
            throw new RuntimeException("This method `createComponent` must be called on the main thread.");
        }

        // A null result here is treated like an invalid session further down.
        SessionConfig paymentSession = SessionConfig.parse(paymentSessionResponse);
        // Report usage and, if failed, return callback with failure information
        if (this.config != null) {
            MonitorReporter.reportLog(LOG_TAG2, "createComponent:" + this.config.getProductScene());
        }
        // Bad session data is reported through the event callback and the call returns normally.
        // It does not throw.
        if (paymentSession == null || !paymentSession.isValid()) {
            CallbackUtils.reportEventCallbackDefault(this.config,"SDK_CREATEPAYMENT_PARAMETER_ERROR", "sessionData is invalid", null);
            return;
        }
        // Validate session
        if (!isValidSession(paymentSession)) {
            CallbackUtils.reportEventCallbackDefault(this.config,"SDK_CREATEPAYMENT_PARAMETER_ERROR", "paymentMethodType in sessionData is invalid", null);
            return;
        }
        // Runs only after both session checks pass, and before any display configuration is built.
        initSecurity(activity, paymentSession);
        // Obtain UI style configuration
        PaymentAppearance appearance = PaymentAppearance.create(config.getOption("appearance"));
        DisplayConfig displayConfig = new DisplayConfig(appearance);
        // Enter payment process
        createComponent(activity, displayConfig, paymentSession);
    }

    /**
     * Unlike createComponent, this path skips isValidSession. It also uses the caller's container
     * and appearance instead of the "appearance" option.
     */
    public void mountComponent(Activity activity, PaymentAppearance appearance, String paymentSessionResponse, FrameLayout container) {
        // Confirm the current call thread is the main thread, otherwise throw an exception
        if(!ThreadUtil.isMainThread()) {
            throw new RuntimeException("This method `mountComponent` must be called on the main thread.");
        }

        SessionConfig paymentSession = SessionConfig.parse(paymentSessionResponse);
        // Report usage
        MonitorReporter.reportLog(LOG_TAG2,"mountComponent");
        if (paymentSession == null || !paymentSession.isValid()) {
            CallbackUtils.reportEventCallbackDefault(this.config,"SDK_CREATEPAYMENT_PARAMETER_ERROR", "paymentSessionResponse is invalid", null);
            return;
        }
        initSecurity(activity, paymentSession);
        // Combine the container with the appearance configuration
        DisplayConfig displayConfig = new DisplayConfig(container, appearance);
        // Enter payment process
        createComponent(activity, displayConfig, paymentSession);
    }

    public void submit(String param) {
        // Confirm the current call thread is the main thread, otherwise throw an exception
        if(!ThreadUtil.isMainThread()) {
            throw new RuntimeException("This method `submit` must be called on the main thread.");
        }

        MonitorReporter.reportLog(LOG_TAG2, "submitPay");
        // Null and empty are both sent as "", so the channel never receives null.
        if (TextUtils.isEmpty(param)) {
            param = "";
        }
        AlipayLog.debug(LOG_TAG2, "param: " + param);
        // Forward the submit request with its parameter
        checkoutBridge.sendInfoEvent("submitPay", param);
        // Track whether the submit request carried data
        EventTracker.create("a3753.b101271.c388193.d512375").put("hasData", !TextUtils.isEmpty(param)).send();
    }

    /**
     * Wraps the inherited validateFields with a main-thread check and a usage report. The
     * exception text names validateFields.
     */
    public void validateFields2(JsonCallback callback) {
        // Confirm the current call thread is the main thread, otherwise throw an exception
        if(!ThreadUtil.isMainThread()) {
            throw new RuntimeException("This method `validateFields` must be called on the main thread.");
        }

        MonitorReporter.reportLog(LOG_TAG2, "validateFields");
        validateFields(callback);
    }

    @Override
    public void onSessionReady(Activity activity, AmsMessageWrapper AmsMessageWrapper, SessionConfig sessionConfig) {
        // The payment method type decides which render handler runs for this session.
        String paymentMethodType = sessionConfig.getPaymentMethodType();
        createHandler.dispatch(paymentMethodType, activity, AmsMessageWrapper, sessionConfig);
    }

    @Override
    public void createPayment(Activity activity, SessionConfig session, String productCode) {
        String paymentMethodType = session.getPaymentMethodType();
        mountHandler.dispatch(paymentMethodType, activity, session, productCode);
    }

    @Override
    public void applyWindowConfig(SessionConfig session, PageConfig res) {
        // Only bank transfer quick pay sessions can be closed by an outside click. Other sessions
        // leave res unchanged.
        if (DoubleFaUrl.isBankTransferQuickPay(session)) {
            res.canCloseOnOutsideClick = true;
        }
    }

    /**
     * <pre>
     *   Builder used for creating Checkout object.
     * </pre>
     */

    public static class CheckoutBuilder extends CheckoutBase.CheckoutFactory<CheckoutConfig, Checkout> {

        public CheckoutBuilder(Activity activity, CheckoutConfig config) {
            super(activity, config);
        }

        @Override
        public Checkout create() {
            // A null config yields null rather than an exception, so callers must check the
            // result.
            if (config == null) {
                Log.e(LOG_TAG2, "AMSCheckout.Builder: configuration is null ");
                return null;
            }
            return new Checkout(activity, config);
        }
    }
}
