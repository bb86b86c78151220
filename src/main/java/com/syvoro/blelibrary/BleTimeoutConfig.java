/*
 * Holds process-wide default timeouts in milliseconds. The scanner's search methods and the GATT
 * operator's connect, read and write methods read them at call time, and the overloads that take
 * an explicit timeout bypass them.
 */
package com.syvoro.blelibrary;

/**
 * BLE 超时配置管理类
 * 统一管理 BLE 操作的超时时间，支持全局配置和单次操作覆盖
 * 
 * 使用静态内部类实现单例模式（线程安全）
 */
public class BleTimeoutConfig {

    // 静态内部类 holder
    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the JVM lazily creates
         * exactly one instance.
         */
        private static final BleTimeoutConfig INSTANCE = new BleTimeoutConfig();
    }
    
    private BleTimeoutConfig() {}

    public static BleTimeoutConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    // 搜索超时时间（毫秒）
    private long searchTimeout = 10 * 1000;
    
    // 连接超时时间（毫秒）
    private long connectTimeout = (long) (3.5 * 1000);
    
    // 读取超时时间（毫秒）
    private long readTimeout = (long) (3.5 * 1000);
    
    // 写入超时时间（毫秒）
    private long writeTimeout = (long) (3.5 * 1000);
    
    /**
     * 获取搜索超时时间
     */
    public long getSearchTimeout() {
        return searchTimeout;
    }
    
    /**
     * 设置搜索超时时间
     */
    public void setSearchTimeout(long timeout) {
        // The setters store any value without checks. A change applies to operations started
        // afterwards, not to timers that are already running.
        this.searchTimeout = timeout;
    }
    
    /**
     * 获取连接超时时间
     */
    public long getConnectTimeout() {
        return connectTimeout;
    }
    
    /**
     * 设置连接超时时间
     */
    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
    
    /**
     * 获取读取超时时间
     */
    public long getReadTimeout() {
        return readTimeout;
    }
    
    /**
     * 设置读取超时时间
     */
    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }
    
    /**
     * 获取写入超时时间
     */
    public long getWriteTimeout() {
        return writeTimeout;
    }
    
    /**
     * 设置写入超时时间
     */
    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }
}
