/*
 * Holds the log tag and the two keys read from an invokeMethod argument map.
 */
package com.cytavel.sparrow;

class Const {
    static final String TAG = "SPARROW";
    //Flutter call native
    static final String METHOD = "method";
    static final String PARAMS = "params";
}
