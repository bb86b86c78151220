/*
 * Watches that the page is alive through appHeartBeat events. Each heartbeat restarts a 4-second
 * timer that sends a timeout error through EventTracker if no further heartbeat arrives. It also
 * schedules an sdkHeartBeat reply on the EventCenter one second later. reset cancels both pending
 * tasks, so neither runs after teardown.
 */
package app.checkout.handler;

import com.alipay.plus.webview.kit.log.AlipayLog;

import bridge.EventHandler;
import com.alipay.ams.component.event.ActionEvent;
import com.alipay.ams.component.event.EventCenter;
import com.alipay.ams.component.tracker.EventTracker;
import app.analytics.ServiceRegistry;
import task.TaskUtils;

public class CheckoutHeartBeatHandler extends EventHandler {
    /**
     * Created lazily on the first heartbeat and then reused, so removeCallbacks always targets the
     * same Runnable that was posted.
     */
    public Runnable timeoutTask = null;
    public Runnable heartBeatTask = null;
    public String instanceId;
    public final EventCenter eventCenter;

    public CheckoutHeartBeatHandler(String instanceId) {
        this.instanceId = instanceId;
        eventCenter = ServiceRegistry.getInstance(instanceId).getService("EventCenter", EventCenter.class);
    }

    @Override
    public boolean canHandle(ActionEvent event) {
        AlipayLog.debug("CheckoutHeartBeatHandler", "appHeartBeat received");
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    EventTracker.forInstance(instanceId, "a3753.b101271.c388217.d512453").withError("sdk_error_appHeartBeatTimeout").send();
                }
            };
        }
        // Restart the timeout on every heartbeat received from the page
        TaskUtils.removeCallbacks(timeoutTask);
        // For example, heartbeats at 0 s and 3 s move the deadline to 7 s; the error is sent only
        // after 4 s pass with no heartbeat.
        TaskUtils.postDelayed(timeoutTask, 4000L);

        if (heartBeatTask == null) {
            heartBeatTask = new Runnable() {
                @Override
                public void run() {
                    AlipayLog.debug("CheckoutHeartBeatHandler", "send sdkHeartBeat");
                    eventCenter.sendLeveledEvent("sdkHeartBeat", null, EventCenter.Level.DEBUG);
                }
            };
        }

        // Unlike the timeout, this task is not removed before posting, so each received heartbeat
        // posts its own reply.
        TaskUtils.postDelayed(heartBeatTask, 1000L);

        return true;
    }

    @Override
    public void reset() {
        // Each task is cancelled only if it was ever created; the fields are kept, so a later
        // heartbeat reuses the same Runnables.
        super.reset();
        AlipayLog.debug("CheckoutHeartBeatHandler", "destroy");
        if (timeoutTask != null) {
            TaskUtils.removeCallbacks(timeoutTask);
        }

        if (heartBeatTask != null) {
            TaskUtils.removeCallbacks(heartBeatTask);
        }
    }


    @Override
    public String getName() {
        return "appHeartBeat";
    }
}
