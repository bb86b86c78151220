package io.flutter.plugin.common;

import java.util.Map;

/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common.MethodCall: a method name and its
 * arguments as the codec delivered them.
 */
public final class MethodCall {

    public final String method;

    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The value under key when the arguments are a map, null when absent; other arguments throw
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        throw new ClassCastException("arguments are not a map: " + arguments.getClass());
    }
}
