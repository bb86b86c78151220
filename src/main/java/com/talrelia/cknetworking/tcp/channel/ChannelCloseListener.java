/*
 * Notified with a reason string when the channel closes.
 */
package com.talrelia.cknetworking.tcp.channel;

public interface ChannelCloseListener {
    void onChannelClose(String errorMessage);
}
