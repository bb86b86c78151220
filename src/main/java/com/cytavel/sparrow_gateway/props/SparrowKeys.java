package com.cytavel.sparrow_gateway.props;

/**
 * Shared string constants: the "SPARROW" log tag and the path, method and params keys.
 */
public class SparrowKeys {

    public final static String TAG = "SPARROW";
    public final static String PATH = "path";
    public final static String METHOD = "method";
    public final static String PARAMS = "params";
}
