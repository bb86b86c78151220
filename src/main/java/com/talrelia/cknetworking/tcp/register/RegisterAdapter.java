package com.talrelia.cknetworking.tcp.register;

import com.talrelia.cknetworking.protocol.BaseProtocol;

/**
 * 注册适应器
 */
public interface RegisterAdapter {

    /**
     * 创建注册包
     * @return 返回注册包
     */
    BaseProtocol createRegisterPacket();


    /**
     * 获取最大重试次数
     */
    int getMaxRetryCount();

    /**
     * 返回重试时间间隔
     * @return 间隔时间(毫秒)
     */
    long getRetryInterval();
}
