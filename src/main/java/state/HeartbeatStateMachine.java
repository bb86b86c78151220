package state;

/**
 * Heartbeat health: a missed heartbeat makes a normal channel unstable (heartbeats come faster), a
 * second one in a row makes it failed; an answered heartbeat makes it normal again. setState always
 * reports the state, the heartbeat results only report a change.
 */
public class HeartbeatStateMachine {

    public static final HeartbeatState STATE_NORMAL = HeartbeatState.NORMAL;
    public static final HeartbeatState STATE_UNSTABLE = HeartbeatState.UNSTABLE;
    public static final HeartbeatState STATE_FAILED = HeartbeatState.FAILED;

    public interface StateListener {
        void onStateChanged(HeartbeatState oldState, HeartbeatState newState);
    }

    private HeartbeatState state = STATE_NORMAL;
    private StateListener listener;

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public synchronized void setState(HeartbeatState newState) {
        HeartbeatState oldState = state;
        state = newState;
        if (listener != null) {
            listener.onStateChanged(oldState, newState);
        }
    }

    public synchronized void onHeartbeatFailed() {
        moveTo(STATE_NORMAL.equals(state) ? STATE_UNSTABLE : STATE_FAILED);
    }

    public synchronized void onHeartbeatSucceeded() {
        moveTo(STATE_NORMAL);
    }

    private void moveTo(HeartbeatState newState) {
        if (!newState.equals(state)) {
            setState(newState);
        }
    }
}
