/*
 * Operations the channel offers: queueing, dropping and immediately writing protocols, and
 * subscribing callbacks by command string.
 */
package com.talrelia.cknetworking.tcp.channel;

import com.talrelia.cknetworking.protocol.BaseProtocol;

public interface ChannelDataHandler {

    boolean removeData(BaseProtocol request);

    boolean writeData(BaseProtocol data) throws Exception;

    void removeListeners(String cmd);

    void enqueueData(BaseProtocol request);

    void unregisterListener(ResponseCallback listener);

    void registerListener(String cmd, ResponseCallback listener);
}
