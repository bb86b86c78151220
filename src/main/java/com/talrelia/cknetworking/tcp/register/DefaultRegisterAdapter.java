/*
 * Default registration settings: the packet comes from the protocol factory, one register attempt
 * is allowed, and retry checks wait 4 000 ms.
 */
package com.talrelia.cknetworking.tcp.register;

import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.protocol.ProtocolFactory;

/**
 * 默认的注册适应器
 *
 */
public class DefaultRegisterAdapter  implements RegisterAdapter {
    @Override
    public BaseProtocol createRegisterPacket() {
        return ProtocolFactory.createDefaultUidProtocol();
    }

    @Override
    public int getMaxRetryCount() {
        return 1;
    }

    @Override
    public long getRetryInterval() {
        return 1000 * 4L;
    }
}
