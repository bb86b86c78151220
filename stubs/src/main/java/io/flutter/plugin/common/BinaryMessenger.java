package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (the engine is not
 * served): one end of the message pipe between the native side and the Dart side. Messages are
 * bytes (see StandardMessageCodec); a null reply means nobody on the other end handles the channel.
 */
public interface BinaryMessenger {

    /** Sends a message to the other end's handler for the channel; the reply may be null. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Handles the messages the other end sends on the channel; null stops handling it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
