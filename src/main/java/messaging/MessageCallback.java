package messaging;

public interface MessageCallback {
}
