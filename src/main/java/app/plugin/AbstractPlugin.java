package app.plugin;

import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import config.AppConfig;
import pay.processor.PaymentProcessorDefaults;
import pay.processor.PaymentProcessor;
import bus.EventBusListener;

import android.content.Context;
import android.net.Uri;

public abstract class AbstractPlugin implements PaymentProcessor {
    public boolean initialized = false;

    /**
     * Final and empty: all setup happens in initOnce on the first process.
     */
    @Override
    public final void init(Context context, AppConfig config, String scene, ElementBinding plugin) {
        // no need
    }

    @Override
    public final void process(Context context, ElementContext app, ElementBinding binding, EventBusListener callback) {
        // initOnce runs on the first process of each instance, with that app's config and scene.
        // The flag is set afterwards, so if initOnce throws it runs again on the next process. load
        // runs on every process.
        if (!initialized) {
            initOnce(context, app.getConfig(), app.getScene(), binding);
            initialized = true;
        }
        load(context, app, callback);
    }

    public abstract void load(Context context, ElementContext app, EventBusListener callback);

    public abstract void initOnce(Context context, AppConfig config, String scene, ElementBinding plugin);

    @Override
    public void handleUri(Uri tinyContent) {
        PaymentProcessorDefaults.handleUri(this, tinyContent);
    }

    @Override
    public boolean canHandleUri(Uri uri) {
        return PaymentProcessorDefaults.canHandleUri(this, uri);
    }
}
