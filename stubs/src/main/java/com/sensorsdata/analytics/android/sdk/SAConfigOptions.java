// Stand-in for the Sensors Analytics Android SDK's SAConfigOptions (not served by Maven Central):
// the server URL and the switches that analytics2/SensorsAnalyticsInitializer sets.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    final String serverUrl;
    int autoTrackEventType;
    boolean logEnabled;
    boolean javaScriptBridge;
    boolean trackAppCrash;
    boolean heatMap;
    boolean trackPageLeave;
    boolean trackFragmentPageLeave;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        this.autoTrackEventType = eventType;
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        this.logEnabled = enable;
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        this.javaScriptBridge = enable;
        return this;
    }

    public SAConfigOptions enableTrackAppCrash() {
        this.trackAppCrash = true;
        return this;
    }

    public SAConfigOptions enableHeatMap(boolean enable) {
        this.heatMap = enable;
        return this;
    }

    public SAConfigOptions enableTrackPageLeave(boolean enable, boolean trackFragment) {
        this.trackPageLeave = enable;
        this.trackFragmentPageLeave = trackFragment;
        return this;
    }
}
