package event;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.alipay.ams.component.tracker.EventTracker;

/**
 * Turns a tracking event into the flat text parameters a log line carries, numbering each
 * instance's events in order; flush or release starts an instance's numbering again.
 */
public class EventMapper {
    public static final Map<String, AtomicInteger> sequences = new ConcurrentHashMap<>();

    public static HashMap<String, String> toParams(EventTracker event) {
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> e : event.params.entrySet()) {
            if (e.getKey() != null) {
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        params.put("spm", event.eventId);
        if (event.eventName != null) {
            params.put("eventName", event.eventName);
        }
        params.put("logLevel", event.getLevel().name());
        String instance = String.valueOf(event.instanceId);
        AtomicInteger seq;
        synchronized (sequences) {
            seq = sequences.get(instance);
            if (seq == null) {
                seq = new AtomicInteger();
                sequences.put(instance, seq);
            }
        }
        params.put("seq", String.valueOf(seq.incrementAndGet()));
        return params;
    }

    public static void flush(String instanceId) {
        if (instanceId != null) {
            sequences.remove(instanceId);
        }
    }

    public static void release(String instanceId) {
        flush(instanceId);
    }
}
