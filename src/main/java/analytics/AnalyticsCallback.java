/*
 * Base class that analytics code extends to receive event maps, completion, and an error code with
 * its message.
 */
package analytics;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class AnalyticsCallback {

    public abstract void onComplete();

    public abstract void onEvent(@NotNull Map<String, ? extends Object> eventMap);

    public abstract void onError(int code, @NotNull String message);
}
