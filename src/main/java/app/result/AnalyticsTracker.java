/*
 * Wraps the analytics service registered for an instance id; both logging methods do nothing when
 * no service was found.
 */
package app.result;

import androidx.annotation.NonNull;

import java.util.Map;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;

public class AnalyticsTracker {
    public final AnalyticsService tracker;

    public AnalyticsTracker(final String instanceId) {
        // Looked up once, so a service registered after construction is never used.
        this.tracker = ServiceRegistry
            .getInstance(instanceId)
            .getService(AnalyticsService.TAG, AnalyticsService.class);
    }

    public void logEvent(@NonNull String level, @NonNull String eventType, @NonNull String message) {
        if (tracker != null) {
            tracker.logError(level,eventType,message);
        }
    }

    public void logEventWithParams(@NonNull String eventName, @NonNull Map<String, Object> params) {
        if (tracker != null) {
            tracker.trackEvent(eventName, params);
        }
    }
}
