/*
 * Single-method callback that receives a protocol response object.
 */
package com.talrelia.cknetworking.tcp.channel;

import com.talrelia.cknetworking.protocol.BaseProtocol;

public interface ResponseCallback {
    void onResponse(BaseProtocol response);
}
