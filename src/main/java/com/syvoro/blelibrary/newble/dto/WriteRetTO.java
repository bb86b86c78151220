/*
 * Result of a write: only a status of SUCCESS, FAILURE or TIMEOUT, held in one mutable field.
 */
package com.syvoro.blelibrary.newble.dto;

/**
 * 写返回DTO
 *
 */
public class WriteRetTO {

    /**
     * 写状态枚举
     */
    public enum Status{
        /**
         * 写成功
         */
        SUCCESS,
        /**
         * 写失败
         */
        FAILURE,
        /**
         * 写超时
         */
        TIMEOUT
    }

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
