package host;

import monitoring.MonitorReporter;

/**
 * The gateway host of the pre and prod environments. Their addresses are not part of this copy of
 * the SDK, so they resolve to no host (the request then fails and is reported); dev and sit take
 * the requestHost option instead.
 */
public class HostResolver {

    public static String resolve(String env, String room) {
        MonitorReporter.reportError("HostResolver", "no gateway host for env " + env + " room " + room);
        return "";
    }
}
