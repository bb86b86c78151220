/*
 * Unchecked exception whose code and message live in a CallbackStatus rather than in the exception
 * message, which stays null. SparrowServiceFactory throws it with code 2001 when a discovered
 * class lacks its annotation.
 */
package com.cytavel.sparrow_gateway.exceptions;

import com.cytavel.sparrow_gateway.props.CallbackStatus;

/**
 * 自定义异常
 */
public class SparrowException extends RuntimeException {

    private CallbackStatus status;

    public SparrowException(CallbackStatus status) {
        this.status = status;
    }

    /**
     * Keeps the code of the given status but replaces its message with the one passed here.
     */
    public SparrowException(CallbackStatus status, String message) {
        this.status = new CallbackStatus(status.getCode(), message);
    }

    public SparrowException(int code, String message) {
        this.status = new CallbackStatus(code, message);
    }

    public CallbackStatus getStatus() {
        return status;
    }

    public void setStatus(CallbackStatus status) {
        this.status = status;
    }
}
