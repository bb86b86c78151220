/*
 * Plain IP and port pair with a validity check.
 */
package com.talrelia.cknetworking.data;

import android.text.TextUtils;

import lombok.Data;

@Data
public class HostAddress {

    private String ip;
    private int port;

    public HostAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * An empty or null IP, or port 0, counts as invalid.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(ip) || port == 0;
    }
}
