/*
 * Auto-debit payment processor that can only continue through a redirect. process reports
 * component creation and then checks the session. In native mode with a pending redirect, it sends
 * a REDIRECT flow action whose payload is marked to finish the flow. In every other case it
 * registers a fatal parameter-error result with the event bus listener. URI handling delegates to
 * shared defaults, and init does nothing.
 */
package pay.autodebit;

import android.content.Context;
import android.net.Uri;

import app.cashier.CashierProcessor;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import app.element.model.ElementParams;
import app.pay.util.CreateComponentReporter;
import alipay.fastsdk.FastSdkProcessor;
import bus.EventBusListener;
import com.alipay.ams.component.flow.FlowAction;
import pay.processor.PaymentProcessor;
import pay.processor.PaymentProcessorDefaults;
import session.SessionConfig;
import config.AppConfig;

public class AutoDebitPayProcessor implements PaymentProcessor {
    public static final String TAG = "AutoDebitPayProcessor";

    @Override
    public void process(Context context, ElementContext elementContext, ElementBinding elementBinding, EventBusListener eventBusListener) {
        CreateComponentReporter.reportCreateComponent(elementContext);
        SessionConfig session = elementContext.getSession();

        boolean shouldUseBridge = FastSdkProcessor.isNativeMode(session) && session.needsRedirect();

        // The redirect path returns early, so the error result below is registered only when no
        // redirect was sent.
        if (shouldUseBridge) {
            FlowAction.RedirectPayload redirectPayload = CashierProcessor.buildAuthInfo(session);
            redirectPayload.finishFlow = true;
            eventBusListener.onEvent(new FlowAction(FlowAction.ActionType.REDIRECT, redirectPayload));
            return;
        }

        ElementParams params = new ElementParams();
        params.code = "SDK_CREATEPAYMENT_PARAMETER_ERROR";
        params.message = "Abnormal response data, interface failure, or unsupported payment method.";
        params.fatal = true;
        eventBusListener.onRegister(params);
    }

    @Override
    public void handleUri(Uri uri) {
        // Both URI methods pass this processor to the shared default implementations, which make
        // the decision from it.
        PaymentProcessorDefaults.handleUri(this, uri);
    }

    @Override
    public boolean canHandleUri(Uri uri) {
        return PaymentProcessorDefaults.canHandleUri(this, uri);
    }

    @Override
    public void init(Context context, AppConfig appConfig, String str, ElementBinding elementBinding) {

    }

}
