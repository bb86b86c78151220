/*
 * Reports an analytics event with an id, an event name and string parameters.
 */
package app.report;

import androidx.annotation.NonNull;

import java.util.HashMap;

public interface EventReporter {
    void report(@NonNull String eventId, @NonNull String event, @NonNull HashMap<String, String> params);
}
