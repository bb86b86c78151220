package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common.StandardMethodCodec: a method call
 * travels as [method, arguments], an answer as the envelope [0, result] or
 * [1, code, message, details], all through StandardMessageCodec.
 */
public final class StandardMethodCodec {

    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private final StandardMessageCodec messageCodec = new StandardMessageCodec();

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return messageCodec.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object decoded = messageCodec.decodeMessage(message);
        if (!(decoded instanceof List) || ((List<?>) decoded).size() != 2 || !(((List<?>) decoded).get(0) instanceof String)) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        List<?> call = (List<?>) decoded;
        return new MethodCall((String) call.get(0), call.get(1));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return messageCodec.encodeMessage(Arrays.asList(0, result));
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return messageCodec.encodeMessage(Arrays.asList(1, errorCode, errorMessage, errorDetails));
    }

    /**
     * The result of a success envelope; an error envelope is thrown as a FlutterError.
     */
    public Object decodeEnvelope(ByteBuffer envelope) {
        Object decoded = messageCodec.decodeMessage(envelope);
        if (decoded instanceof List && !((List<?>) decoded).isEmpty()) {
            List<?> list = (List<?>) decoded;
            if (Integer.valueOf(0).equals(list.get(0)) && list.size() == 2) {
                return list.get(1);
            }
            if (Integer.valueOf(1).equals(list.get(0)) && list.size() == 4) {
                throw new FlutterError((String) list.get(1), (String) list.get(2), list.get(3));
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    /**
     * An error answer: its code, message and details.
     */
    public static final class FlutterError extends RuntimeException {
        public final String code;
        public final Object details;

        FlutterError(String code, String message, Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }
}
