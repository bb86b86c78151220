package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor: one end of an
 * engine's message pipe. The engine makes two joined ends, the native one (what plugins get) and
 * the Dart one (where the Dart program, or a test in its place, sends and listens). A message sent
 * on one end reaches the other end's handler for the channel at once, on the sender's thread; with
 * no handler the reply is null.
 */
public class DartExecutor implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartExecutor other;

    public static DartExecutor[] pair() {
        DartExecutor nativeEnd = new DartExecutor();
        DartExecutor dartEnd = new DartExecutor();
        nativeEnd.other = dartEnd;
        dartEnd.other = nativeEnd;
        return new DartExecutor[]{nativeEnd, dartEnd};
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (other.handlers) {
            handler = other.handlers.get(channel);
        }
        BinaryReply reply = callback != null ? callback : new BinaryReply() {
            @Override
            public void reply(ByteBuffer ignored) {
            }
        };
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        synchronized (handlers) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }
}
