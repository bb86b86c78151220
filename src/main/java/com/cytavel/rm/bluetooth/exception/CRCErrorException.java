package com.cytavel.rm.bluetooth.exception;

/**
 * 数据包或整条指令的 CRC 校验失败
 */
public class CRCErrorException extends Exception {
}
