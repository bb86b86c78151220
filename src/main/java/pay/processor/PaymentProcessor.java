package pay.processor;

import android.content.Context;
import android.net.Uri;

import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import bus.EventBusListener;
import config.AppConfig;

/**
 * One product's payment flow, registered with the SDK core by product scene (and payment method).
 * init runs once when the instance starts; process runs for each payment flow and answers through
 * the listener with render or redirect actions; the URI pair takes the payment app's return.
 */
public interface PaymentProcessor {

    void init(Context context, AppConfig config, String instanceId, ElementBinding binding);

    void process(Context context, ElementContext elementContext, ElementBinding binding, EventBusListener listener);

    void handleUri(Uri uri);

    boolean canHandleUri(Uri uri);
}
