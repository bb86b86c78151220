package app.component;

import com.alipay.ams.component.bridge.BridgeBus;

import task.TaskUtils;

/**
 * The page's appHeartBeat: answered with sdkHeartBeat a second later; a page quiet for 4 s is
 * reported.
 */
public class ComponentBridgeA extends BridgeBus.BridgeEventHandler {
    public Runnable timeoutTask;
    public Runnable heartBeatTask;

    @Override
    public String getEventName() {
        return "appHeartBeat";
    }

    @Override
    public boolean handleEvent(BridgeBus.BridgeEvent event) {
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    com.alipay.ams.component.tracker.EventTracker.create("a3753.b101271.c388217.d512453")
                            .withError("sdk_error_appHeartBeatTimeout").send();
                }
            };
            heartBeatTask = new Runnable() {
                @Override
                public void run() {
                    if (bridgeBus != null) {
                        bridgeBus.sendEvent("sdkHeartBeat", null, BridgeBus.LogLevel.DEBUG);
                    }
                }
            };
        }
        TaskUtils.removeCallbacks(timeoutTask);
        TaskUtils.postDelayed(timeoutTask, 4000L);
        TaskUtils.postDelayed(heartBeatTask, 1000L);
        return true;
    }

    @Override
    public void destroy() {
        if (timeoutTask != null) {
            TaskUtils.removeCallbacks(timeoutTask);
            TaskUtils.removeCallbacks(heartBeatTask);
        }
    }
}
