/*
 * Keeps the device's local and outer IP addresses in static fields and refreshes them once on
 * register and again on each connectivity-change broadcast. fetchIps makes no lookups while
 * disconnected. Otherwise it subscribes to asynchronous lookups whose results overwrite the
 * fields. The getters return whatever the last successful lookup stored, which is null until one
 * completes. The local address is only fetched when the phone-state permission is granted and a
 * stored consent flag is true.
 */
package com.cytavel.hiubt.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.cytavel.nettoolkit.NetDiagnoser;
import com.cytavel.nettoolkit.entity.OutIp;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.functions.Consumer;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

public class NetworkMonitor {

    private static String outerIp;
    private static String localIp;
    /**
     * Created on the first permission check and reused afterwards.
     */
    private static SharedPreferences prefs;


    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter(CONNECTIVITY_ACTION);
        // Each call registers another receiver, so two calls make every broadcast trigger two
        // refreshes.
        context.registerReceiver(new ConnectivityReceiver(), intentFilter);
        // The first fetch runs at registration instead of waiting for a broadcast.
        fetchIps(context);
    }

    public static String getOuterIp() {
        return outerIp;
    }

    public static String getLocalIp() {
        return localIp;
    }

    @SuppressLint("CheckResult")
    private static void fetchIps(Context context) {

        // While disconnected, no lookup starts and both fields keep their previous values.
        if (NetworkUtils.getNetworkType2(context) == NetworkUtils.TYPE_DISCONNECT) {

        } else {
            // Only exceptions thrown while starting the lookups are swallowed here. Failures
            // during a lookup go to the error consumers instead.
            try {
                if (hasPhonePermission(context)) {
                    NetDiagnoser.getLocalIp(context)
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object it) throws Exception {
                                localIp = (String) it;
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(Object it) throws Exception {
                                // A failed lookup keeps the earlier address.
                            }
                        });
                }


                // The outer address is looked up whether or not the permission check passed.
                NetDiagnoser.getOutIp()
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object it) throws Exception {
                            OutIp ip = (OutIp) it;
                            outerIp = ip.getIp();
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object it) throws Exception {
                            // A failed lookup keeps the earlier address.
                        }
                    });


            } catch (Exception ignore) {

            }
        }

    }


    private static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is reported to the analytics helper before it is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            String action = intent.getAction();

            // The filter registered in register already limits delivery to this action, so any
            // other intent is ignored.
            if (CONNECTIVITY_ACTION.equals(action)) {
                fetchIps(context);
            }
        }
    }

    private static Boolean hasPhonePermission(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE);
        }
        // Both conditions must hold, and a missing consent flag counts as false.
        return AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE) && prefs
            .getBoolean("sp_is_user_agree_privacy", false);
    }
}
