package com.cytavel.rm.bluetooth.exception;

/**
 * 打包时数据超过允许的长度；unchecked, since pack() declares nothing.
 */
public class OverLengthException extends RuntimeException {

    public OverLengthException(String name, int maxLength) {
        super(name + " over length, max " + maxLength);
    }
}
