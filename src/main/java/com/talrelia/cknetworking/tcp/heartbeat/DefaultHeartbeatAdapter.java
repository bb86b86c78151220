/*
 * Supplies the heartbeat packet and the send interval for each heartbeat state. The packet is
 * built once on first request and then reused. The interval is 10 000 ms for the unstable state
 * and 60 000 ms for the normal state or any other state.
 */
package com.talrelia.cknetworking.tcp.heartbeat;

import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.protocol.ProtocolFactory;

import state.HeartbeatState;
import state.HeartbeatStateMachine;

/**
 * 默认的心跳适应器
 */
public class DefaultHeartbeatAdapter implements HeartbeatAdapter {
    private BaseProtocol cachedHeartbeatPacket;

    @Override
    public BaseProtocol getHeartbeatPacket() {
        if (cachedHeartbeatPacket == null) {
            cachedHeartbeatPacket = ProtocolFactory.createHeartbeatProtocol();
        }
        return cachedHeartbeatPacket;
    }

    @Override
    public long getHeartbeatInterval(HeartbeatState state) {
        long inv;
        if (HeartbeatStateMachine.STATE_NORMAL.equals(state)) {
            inv = 60000;
        } else if (HeartbeatStateMachine.STATE_UNSTABLE.equals(state)) {
            inv = 1000 * 10;
        } else {
            inv = 60000;
        }
        return inv;
    }
}
