package pay.base;

import android.content.Context;
import android.net.Uri;

import app.analytics.ServiceRegistry;
import app.cashier.CashierProcessor;
import app.pay.util.CashierRenderer;
import com.alipay.ams.component.flow.FlowAction;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import bus.EventBusListener;
import config.AppConfig;
import pay.processor.PaymentProcessor;
import pay.processor.PaymentProcessorDefaults;

/**
 * A processor that keeps what init and process hand it: the instance id, its service registry,
 * the binding and the current flow's context and listener.
 */
public abstract class BaseProcessor implements PaymentProcessor {
    public Context context;
    public AppConfig config;
    public String instanceId;
    public ElementBinding binding;
    public ServiceRegistry serviceLocator;
    public ElementContext elementContext;
    public EventBusListener listener;

    @Override
    public void init(Context context, AppConfig config, String instanceId, ElementBinding binding) {
        this.context = context;
        this.config = config;
        this.instanceId = instanceId;
        this.binding = binding;
        this.serviceLocator = ServiceRegistry.getInstance(instanceId);
    }

    @Override
    public void process(Context context, ElementContext elementContext, ElementBinding binding, EventBusListener listener) {
        this.context = context;
        this.elementContext = elementContext;
        this.binding = binding;
        this.listener = listener;
    }

    /**
     * Renders the page with the result of the flow's query.
     */
    public void postResult(String processorName, CashierRenderer.QueryResult queryResult) {
        new CashierRenderer(processorName, instanceId, elementContext).render(context, queryResult, new CashierRenderer.SubmitResult());
    }

    /**
     * Where the session's payer is sent to authorise the payment.
     */
    public FlowAction.RedirectPayload buildRedirectPayload() {
        return CashierProcessor.buildAuthInfo(elementContext.getSession());
    }

    @Override
    public void handleUri(Uri uri) {
        PaymentProcessorDefaults.handleUri(this, uri);
    }

    @Override
    public boolean canHandleUri(Uri uri) {
        return PaymentProcessorDefaults.canHandleUri(this, uri);
    }
}
