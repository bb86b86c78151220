package state;

public enum HeartbeatState {
    NORMAL, UNSTABLE, FAILED
}
