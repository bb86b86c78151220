package com.netease.LDNetDiagnoService;

import java.net.InetAddress;

/**
 * Stand-in for LDNetDiagnoService's LDNetPing (not served by Maven Central): pings a host count
 * times and hands the whole output to the listener. Without a native ping, each packet is an
 * InetAddress.isReachable probe of the JVM (ICMP where allowed, else a TCP echo).
 */
public class LDNetPing {

    public interface LDNetPingListener {
        void OnNetPingFinished(String resultString);
    }

    private static final int TIMEOUT_MS = 2000;

    private final LDNetPingListener listener;
    private final int count;

    public LDNetPing(LDNetPingListener listener, int count) {
        this.listener = listener;
        this.count = count;
    }

    /** Runs on the calling thread; the listener gets the result before exec returns. */
    public void exec(String host, boolean isNeedL) {
        StringBuilder out = new StringBuilder();
        try {
            InetAddress address = InetAddress.getByName(host);
            out.append("PING ").append(host).append(" (").append(address.getHostAddress()).append(")\n");
            int received = 0;
            for (int seq = 1; seq <= count; seq++) {
                long start = System.nanoTime();
                if (address.isReachable(TIMEOUT_MS)) {
                    received++;
                    out.append("from ").append(address.getHostAddress()).append(": seq=").append(seq)
                            .append(" time=").append((System.nanoTime() - start) / 1000000).append(" ms\n");
                } else {
                    out.append("seq=").append(seq).append(" timeout\n");
                }
            }
            out.append(count).append(" packets transmitted, ").append(received).append(" received\n");
        } catch (Exception e) {
            out.append("ping ").append(host).append(" failed: ").append(e.getMessage()).append('\n');
        }
        listener.OnNetPingFinished(out.toString());
    }
}
