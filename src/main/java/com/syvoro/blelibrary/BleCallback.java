package com.syvoro.blelibrary;

/**
 * BLE 操作回调接口
 * 定义了 BLE 操作过程中的各种回调方法，包括连接、读写操作的成功和错误回调
 * 
 */
public interface BleCallback {
    
    // ========== 操作成功回调 ==========
    
    /**
     * 连接成功
     */
    int ACTION_CONNECTED = 1;
    
    /**
     * 写入操作成功
     * 当所有数据包都成功写入设备时触发
     */
    int ACTION_WRITE_DONE = 2;
    
    /**
     * 读取操作成功
     * 当设备返回数据并成功解析时触发
     */
    int ACTION_READ_DONE = 3;
    
    // ========== 连接错误 (10-19) ==========
    
    /**
     * 连接错误
     * 设备连接失败时触发
     */
    int ERROR_CONNECT = 10;
    
    /**
     * 连接超时
     * 在指定时间内未能建立连接时触发
     */
    int ERROR_TIMEOUT = 11;
    
    /**
     * 设备未连接
     * 尝试操作时设备处于未连接状态时触发
     */
    int ERROR_NOT_CONNECTED = 12;
    
    // ========== 读取错误 (20-29) ==========
    
    /**
     * 读取错误
     * 从设备读取数据时发生底层错误
     */
    int ERROR_READ = 20;
    
    /**
     * CRC校验错误
     * 数据传输过程中CRC校验失败，数据可能已损坏
     */
    int ERROR_CRC = 21;
    
    /**
     * 数据越界错误
     * 解析数据包时遇到异常边界情况
     */
    int ERROR_OUT_OF_SIZE = 22;
    
    /**
     * 读取超时
     * 在指定时间内未能完成数据读取时触发
     */
    int ERROR_READ_TIMEOUT = 23;
    
    /**
     * 无有效数据
     * 设备返回的数据为空或格式不正确
     */
    int ERROR_NO_DATA = 24;
    
    // ========== 写入错误 (30-39) ==========
    
    /**
     * 写入错误
     * 向设备写入数据时发生底层错误
     */
    int ERROR_WRITE = 30;
    
    /**
     * 写入超时
     * 在指定时间内未能完成数据写入时触发
     */
    int ERROR_WRITE_TIMEOUT = 31;
    
    /**
     * 操作成功回调
     * 
     * @param actionCode 操作类型码（ACTION_CONNECTED、ACTION_WRITE_DONE 或 ACTION_READ_DONE）
     * @param data 操作返回的数据内容，对于某些操作可能为 null
     */
    void onAction(int actionCode, String data);

    /**
     * 错误回调
     * 
     * @param errorCode 错误类型码，参见上述错误常量定义
     */
    void onError(int errorCode);
}
