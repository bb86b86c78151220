/*
 * Runs caller-supplied work in the background, either whenever the screen turns on or repeatedly
 * on one scheduler thread. Both entry points and stop are synchronized on the worker. Stop tears
 * down the receiver and the scheduler, so the worker can be started again afterwards.
 */
package com.talrelia.cknetworking.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.talrelia.cknetworking.utils.Preconditions;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DaemonWorker {
    private static final String TAG = "DaemonTask";
    private static final String REPEAT_ACTION = "com.talrelia.cksocketkit.daemon.daemon_repeat_action";

    private final Context context;

    private ScheduledExecutorService scheduler;
    private BroadcastReceiver screenReceiver;
    private boolean receiverRegistered = false;
    private String name;

    public DaemonWorker(@NonNull Context context, String name) {
        this.context = Preconditions.requireNonNullWithMessage(context, "context can not be null!");
        this.name = name;
    }

    public synchronized void onScreenOn(Runnable runnable) {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    runnable.run();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.setPriority(500);
        // The receiver only accepts broadcasts from senders holding this permission; the flag set
        // next tells stop that there is something to unregister.
        context.registerReceiver(screenReceiver, intentFilter, "com.cytavel.permission.INNER_RECEIVER", null);
        receiverRegistered = true;
    }

    public synchronized void startRepeating(Runnable runnable, long delayMillis) {
        // Created lazily and then reused, so repeated calls add more tasks to the same single
        // thread.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // The first run is immediate and later runs start every delayMillis; if the runnable
        // throws, that task stops repeating.
        scheduler.scheduleAtFixedRate(runnable, 0, delayMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        // Unregistering a receiver that is not registered throws, hence the flag check.
        if (receiverRegistered && screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
            receiverRegistered = false;

        }
        if (scheduler != null && !scheduler.isShutdown()) {
            try {
                // Lets a running task finish but cancels future periodic runs; the field is then
                // cleared so the next startRepeating builds a fresh scheduler.
                scheduler.shutdown();
            } catch (Exception unused) {

            } finally {
                scheduler = null;
            }
        }
    }
}
