package dispatch;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Window events of the SDK's popups (orientation, soft keyboard) for whoever forwards them to a
 * page.
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public interface Listener {
        void onEvent(String event, JSONObject data);
    }

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void register(Listener listener) {
        addListener(listener);
    }

    public void dispatch(Listener listener) {
        addListener(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(String event, JSONObject data) {
        for (Listener listener : listeners) {
            listener.onEvent(event, data);
        }
    }
}
