/*
 * Result of a read or notification: a status, an error-message string and a list of received byte
 * arrays.
 */
package com.syvoro.blelibrary.newble.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取返回DTO
 *
 */
public class ReadRetTO {

    /**
     * Free-form text; the notify path fills it with the received bytes decoded as a string.
     */
    private String errorMessage;
    private Status status;

    /**
     * 读取状态枚举
     */
    public enum Status{
        /**
         * 读取成功
         */
        SUCCESS,
        /**
         * 读取失败
         */
        FAILURE,
        /**
         * 读取超时
         */
        TIMEOUT
    }

    /**
     * Starts as an empty list, so callers can add to getValues() without calling setValues first.
     */
    private List<byte[]> values = new ArrayList<>();

    public List<byte[]> getValues() {
        return values;
    }

    public Status getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setValues(List<byte[]> values) {
        this.values = values;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
