package com.cytavel.rm.bluetooth.exception;

/**
 * 解包时数据长度超出或不足
 */
public class UnPackOutOfSizeException extends Exception {
}
