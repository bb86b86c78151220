package com.talrelia.cknetworking.tcp.heartbeat;

import com.talrelia.cknetworking.protocol.BaseProtocol;

import state.HeartbeatState;

/**
 * 心跳适应器
 */
public interface HeartbeatAdapter {
    /**
     * 创建心跳包
     *
     * @return 返回心跳包
     */
    BaseProtocol getHeartbeatPacket();

    /**
     * 获取时间间隔
     *
     * @param state 心跳状态
     * @return 间隔(毫秒)
     */
    long getHeartbeatInterval(HeartbeatState state);
}
