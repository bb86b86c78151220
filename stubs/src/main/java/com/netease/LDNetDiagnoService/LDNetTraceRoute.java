package com.netease.LDNetDiagnoService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;

/**
 * Stand-in for LDNetDiagnoService's LDNetTraceRoute (not served by Maven Central): runs the
 * machine's traceroute when it has one and passes its lines on; without one, the JVM cannot set a
 * packet's TTL, so the destination is reported as the only hop, timed by an isReachable probe.
 */
public class LDNetTraceRoute {

    public interface LDNetTraceRouteListener {
        void OnNetTraceFinished();

        void OnNetTraceUpdated(String logInfo);
    }

    private static final LDNetTraceRoute INSTANCE = new LDNetTraceRoute();

    /** The library's switch for its native trace; this stand-in ignores it. */
    public boolean isCTrace;
    private LDNetTraceRouteListener listener;

    public static LDNetTraceRoute getInstance() {
        return INSTANCE;
    }

    public void initListenter(LDNetTraceRouteListener listener) {
        this.listener = listener;
    }

    /** Runs on the calling thread. */
    public void startTraceRoute(String host) {
        String traceroute = findOnPath("traceroute");
        try {
            if (traceroute != null) {
                Process process = new ProcessBuilder(traceroute, "-n", "-w", "2", host).redirectErrorStream(true).start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        listener.OnNetTraceUpdated(line + "\n");
                    }
                }
                process.waitFor();
            } else {
                InetAddress address = InetAddress.getByName(host);
                long start = System.nanoTime();
                boolean reached = address.isReachable(3000);
                listener.OnNetTraceUpdated("1  " + address.getHostAddress() + "  "
                        + (reached ? (System.nanoTime() - start) / 1000000 + "ms" : "***") + "\n");
            }
        } catch (Exception e) {
            listener.OnNetTraceUpdated("traceroute " + host + " failed: " + e.getMessage() + "\n");
        }
        listener.OnNetTraceFinished();
    }

    private static String findOnPath(String name) {
        String path = System.getenv("PATH");
        if (path == null) return null;
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, name);
            if (file.canExecute()) return file.getPath();
        }
        return null;
    }
}
