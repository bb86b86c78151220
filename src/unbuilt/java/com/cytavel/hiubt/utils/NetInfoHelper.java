/*
 * Keeps the device's local and public IP addresses in static fields for other code to read.
 * registerNetworkReceiver starts a lookup at once and repeats it on each connectivity-change
 * broadcast; results arrive through subscriptions, so the getters return null until a lookup
 * succeeds. The local address, stored in deviceId, is fetched only when canReadDeviceInfo passes,
 * and nothing is fetched while the hybrid config enable state is 0.
 */
package com.cytavel.hiubt.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.cytavel.nettoolkit.NetDiagnoseTools;
import com.cytavel.nettoolkit.entity.OutIp;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import rx.function.Consumer;

public class NetInfoHelper {

    /**
     * Loaded lazily on the first consent check and reused afterwards.
     */
    private static SharedPreferences prefs;

    private static String deviceId;
    private static String outIp;

    private static Boolean canReadDeviceInfo(Context context) {
        if(prefs == null){
            prefs = context.getSharedPreferences("sp_hello_bike_app",Context.MODE_PRIVATE);
        }
        // Both must hold: the call given the READ_PHONE_STATE permission and the stored
        // privacy-agreement flag, which defaults to false when absent.
        return com.yanzhenjie.permission.c_2.n(context, Manifest.permission.READ_PHONE_STATE) && prefs.getBoolean("sp_is_user_agree_privacy",false);
    }

    public static void registerNetworkReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
        context.registerReceiver(connectivityReceiver, intentFilter);
        // The first lookup runs at registration rather than waiting for a broadcast.
        fetchNetworkInfo(context);
    }

    @SuppressLint("CheckResult")
    private static void fetchNetworkInfo(Context context) {

        if(HybridClientConfig.getEnableState(context) == 0){
            return;
        }

        // Exceptions thrown while subscribing are swallowed, leaving the previous addresses in
        // place.
        try {
            if (canReadDeviceInfo(context)) {
                NetDiagnoseTools.getLocalIp(context).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String ip) throws Exception {
                        deviceId = ip;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed lookup keeps the earlier address.
                    }
                });
            }
            NetDiagnoseTools.getOutIp().subscribe(new Consumer<OutIp>() {
                @Override
                public void accept(OutIp outIp) throws Exception {
                    NetInfoHelper.outIp = outIp.getIp();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed lookup keeps the earlier address.
                }
            });
        } catch (Exception e) {
            // ignored
        }
    }

    private static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tracking helper is notified of every broadcast before the action is checked.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                refresh(context);
            }
        }
    }

    /**
     * Package-visible entry point that reruns the lookup under the same enable and consent checks.
     */
    static void refresh(Context context) {
        fetchNetworkInfo(context);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getOutIp() {
        return outIp;
    }
}
