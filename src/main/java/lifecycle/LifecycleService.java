package lifecycle;

import android.content.Context;

import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import config.AppConfig;

/**
 * A per-instance SDK service kept in the instance's ServiceRegistry under its tag: initialised
 * once, updated at the start of each payment flow and destroyed with the instance.
 */
public interface LifecycleService {

    String tag();

    void init(Context context, AppConfig config, String instanceId, ElementBinding binding);

    void update(ElementContext elementContext);

    void destroy(String reason);
}
