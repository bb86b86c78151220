package com.cytavel.sparrow_gateway.props;

/**
 * Two string constants shared as keys between callers.
 */
public interface NativeServiceKeys {

    public final static String NATIVE_SERVICE_ACTION = "nativeServiceAction";

    public final static String INVOKE_METHOD = "invokeMethod";
}
