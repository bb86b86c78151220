// Stand-in for Walle's channel reader (com.meituan.android.walle:library, not served by Maven
// Central). Walle reads the channel that its packaging tool writes into the installed package; this
// build writes none, so there is no channel to find and the reader answers null (the caller then
// uses its default).
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
