package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common.MessageCodec: turns a value into the
 * bytes that cross a channel and back.
 */
public interface MessageCodec<T> {

    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
