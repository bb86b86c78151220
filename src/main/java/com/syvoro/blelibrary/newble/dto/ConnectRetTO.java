/*
 * Result of a connection attempt: a status plus the connected BluetoothGatt client, both set
 * through setters.
 */
package com.syvoro.blelibrary.newble.dto;

import android.bluetooth.BluetoothGatt;

/**
 * 连接返回DTO
 *
 */
public class ConnectRetTO {

    /**
     * 连接状态枚举
     */
    public enum Status {
        /**
         * 连接成功
         */
        SUCCESS,
        /**
         * 连接失败
         */
        FAILURE,
        /**
         * 连接超时
         */
        TIMEOUT
    }


    private Status status;

    /**
     * 根据状态码转换为连接状态
     * @param code 状态码
     * @return 连接状态
     */
    public Status statusOf(int code){
        // Only BluetoothGatt.GATT_SUCCESS (0) maps to SUCCESS, and every other code gives FAILURE.
        // TIMEOUT is never returned here and must be set directly.
        if(code == BluetoothGatt.GATT_SUCCESS){
            return Status.SUCCESS;
        }else {
            return Status.FAILURE;
        }
    }


    private BluetoothGatt gatt;

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public Status getStatus() {
        return status;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
