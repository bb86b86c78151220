package com.talrelia.cknetworking.tcp.channel;

/**
 * 连接通道数据传输/接收
 */
public interface ChannelSocket {
    void write(byte[] data) throws Exception;

    /**
     * Both read and write declare Exception, so callers must handle any failure.
     */
    int read(byte[] data, int offset, int len) throws Exception;

    void connect();

    void disconnect();
}
