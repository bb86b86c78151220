/*
 * Receives socket error messages as strings from the channel.
 */
package com.talrelia.cknetworking.tcp.channel;

public interface ChannelErrorListener {
    void onSocketError(String errorMessage);
}
