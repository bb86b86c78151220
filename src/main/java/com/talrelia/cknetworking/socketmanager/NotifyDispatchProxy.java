/*
 * Turns ResponseProtocol messages pushed over the TCP channel into ordered broadcasts whose
 * extras, under SocketManager.BroadcastKeys, carry the result code, payload, session id and
 * timestamp. SocketManager registers it on the channel under key "0003" when it starts or
 * restarts. Other BaseProtocol types are dropped without any effect.
 */
package com.talrelia.cknetworking.socketmanager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.protocol.ResponseProtocol;
import com.talrelia.cknetworking.tcp.channel.ResponseCallback;
import com.talrelia.cknetworking.utils.Preconditions;

import log.AppLog;

public class NotifyDispatchProxy implements ResponseCallback {
    private static final String TAG = "NotifyDispatchProxy";
    private final Context context;
    /**
     * Null keeps broadcasts inside this app; otherwise only receivers holding this permission get
     * them.
     */
    private String permission;

    public NotifyDispatchProxy(@NonNull Context context, String permission) {
        this.context = Preconditions.requireNonNullWithMessage(context, "context can not be null!");
        this.permission = permission;
    }

    @Override
    public void onResponse(BaseProtocol base) {
        // 只处理 ResponseProtocol 类型
        if (!(base instanceof ResponseProtocol)) return;
        ResponseProtocol response = (ResponseProtocol) base;
        Intent intent = new Intent();
        intent.setAction(SocketManager.BroadcastKeys.ACTION_TCP_NOTIFY);
        // Without a permission the intent is limited to this app's own package; with one,
        // receivers in any app holding that permission can get it.
        if (permission == null) {
            intent.setPackage(context.getPackageName());
        }
        intent.putExtra(SocketManager.BroadcastKeys.EXTRA_NOTIFY_CODE, response.getResultCode());
        intent.putExtra(SocketManager.BroadcastKeys.EXTRA_NOTIFY_BODY, response.getPayload());
        // The session id is sent under the EXTRA_USER_ID key.
        intent.putExtra(SocketManager.BroadcastKeys.EXTRA_USER_ID, response.getSessionId());
        intent.putExtra(SocketManager.BroadcastKeys.EXTRA_TIMESTAMP, response.getTimestamp());

        context.sendOrderedBroadcast(intent, permission);
        AppLog.logDebugWithTag(TAG, "notifyCode: " + response.getResultCode() + "   " + response.toString());

    }

}
