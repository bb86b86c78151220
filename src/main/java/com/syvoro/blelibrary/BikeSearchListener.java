package com.syvoro.blelibrary;

import android.bluetooth.BluetoothDevice;

/**
 * 单车锁搜索监听器
 * 用于接收 BLE 设备搜索结果
 * 
 */
public interface BikeSearchListener {
    
    // ========== 错误码定义 ==========
    
    /**
     * 连接错误
     */
    int ERROR_CONNECT = 10;
    
    /**
     * 搜索超时
     * 在指定时间内未搜索到目标车辆时触发
     */
    int ERROR_TIMEOUT = 11;
    
    /**
     * 搜索到设备时的回调
     * 
     * @param bikeNo 搜索到的小车编号
     * @param device 蓝牙设备对象
     *
     * <p><b>使用示例:</b></p>
     * <pre>
     * public void onBikeFound(String bikeNo, BluetoothDevice device) {
     *     // 搜索到车辆，进行连接操作
     *     Log.d(TAG, "Found bike: " + bikeNo);
     *     // 创建 BleGattOperator 进行连接
     * }
     * </pre>
     */
    void onBikeFound(String bikeNo, BluetoothDevice device);
    
    /**
     * 搜索错误
     * 
     * @param errorCode 错误类型码，参见上述错误常量定义
     *
     * <p><b>错误处理建议:</b></p>
     * <ul>
     *   <li>ERROR_TIMEOUT: 提示用户"搜索超时，请重试"</li>
     *   <li>其他错误: 记录日志并提示用户</li>
     * </ul>
     */
    void onError(int errorCode);
}
