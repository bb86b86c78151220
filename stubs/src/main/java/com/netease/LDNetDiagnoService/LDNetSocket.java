package com.netease.LDNetDiagnoService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Stand-in for LDNetDiagnoService's LDNetSocket (not served by Maven Central): opens a TCP
 * connection to port 80 of each address the caller resolved, reporting each attempt as a line
 * "connect IP:80 TIMEms" or "connect IP:80 failed", and "connect to host failed" when none
 * connected.
 */
public class LDNetSocket {

    public interface LDNetSocketListener {
        void OnNetSocketFinished(String resultString);

        void OnNetSocketUpdated(String logInfo);
    }

    private static final int PORT = 80;
    private static final int TIMEOUT_MS = 6000;
    private static final LDNetSocket INSTANCE = new LDNetSocket();

    public InetAddress[] _remoteInet;
    public List<String> _remoteIpList;
    /** The library's switch for its native connect; this stand-in always connects from the JVM. */
    public boolean isCConn;
    private LDNetSocketListener listener;

    public static LDNetSocket getInstance() {
        return INSTANCE;
    }

    public void initListener(LDNetSocketListener listener) {
        this.listener = listener;
    }

    /** Runs on the calling thread. */
    public void exec(String host) {
        boolean connected = false;
        for (InetAddress address : _remoteInet) {
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, PORT), TIMEOUT_MS);
                connected = true;
                listener.OnNetSocketUpdated("connect " + address.getHostAddress() + ":" + PORT + " "
                        + (System.nanoTime() - start) / 1000000 + "ms\n");
            } catch (Exception e) {
                listener.OnNetSocketUpdated("connect " + address.getHostAddress() + ":" + PORT + " failed\n");
            }
        }
        listener.OnNetSocketFinished(connected ? "" : "connect to host failed\n");
    }
}
