package com.talrelia.cknetworking.tcp.channel;

/**
 * 连接通道数据传输/接收
 */
public interface ChannelSocket {
    void write2(byte[] data) throws Exception;

    /**
     * Both read2 and write2 declare Exception, so callers must handle any failure.
     */
    int read2(byte[] data, int offset, int len) throws Exception;

    void connect();

    void disconnect();
}
