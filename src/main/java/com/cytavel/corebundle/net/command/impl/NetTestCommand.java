/*
 * Runs a connectivity check on the shared pool and, when the device reports a network connection,
 * calls the listener's initialize with the application context. A static flag lets only one
 * instance do this at a time across the process.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.utils.NetworkUtils;

import log.AppLog;
import net.ellazo.ContextTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetTestCommand extends SharedPoolCommand implements ContextTask {
    private static final String TAG = "TestNetCommandImpl";
    private ContextTask.Initializer listener;


    // Keeps a second test from starting while one is running
    private static volatile boolean running;

    public NetTestCommand(Context context, ContextTask.Initializer listener) {
        super(context);
        this.listener = listener;
    }


    /**
     * Returns true only when the name resolves to a non-empty address. Any exception, including an
     * unknown host, is logged and gives false.
     */
    private boolean resolveHost(String domain) {
        String ip = null;

        try {
            InetAddress address = InetAddress.getByName(domain);
            ip = address.getHostAddress();

        } catch (UnknownHostException e) {
            AppLog.logInfoWithTagAndThrowable(TAG, "test net UnknownHostException", e);

            return false;
        } catch (Exception e2) {
            AppLog.logInfoWithTagAndThrowable(TAG, "test net Exception", e2);

            return false;
        }

        return !TextUtils.isEmpty(ip);
    }

    @Override
    public void run() {
        // The check and the set happen under the class lock, so two instances cannot both get past
        // it. A run that finds the flag already set returns without testing.
        synchronized (NetTestCommand.class) {
            if (running) {
                return;
            }
            running = true;
        }
        AppLog.logDebugWithTag(TAG, "test net command run");
        if (NetworkUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.initialize(context);
            }
        }
        running = false;

    }
}
