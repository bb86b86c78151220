package com.cytavel.sparrow_invocation.network;

/**
 * The server environment the app talks to; the Flutter side gets its code.
 */
public enum SparrowNetworkEnviroment {
    UnKnown(0),
    DEBUG(1),
    FAT(2),
    UAT(3),
    PRE(4),
    RELEASE(5);

    private final int code;

    SparrowNetworkEnviroment(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
