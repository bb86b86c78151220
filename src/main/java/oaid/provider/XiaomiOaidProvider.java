package oaid.provider;

import android.content.Context;

import com.netease.nis.sdkwrapper.Utils;

import oaid.BaseIdProvider;

/**
 * Method bodies run inside the SDK wrapper; each array holds the receiver,
 * a method id and a tag.
 */
public class XiaomiOaidProvider extends BaseIdProvider {
    private static final String LOG_PREFIX = "SDK call Xiaomi: ";
    private Context context;

    /**
     * Keeps the given context. isSupported and init pass this instance as the receiver for the
     * wrapper call.
     */
    public XiaomiOaidProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        return (Boolean) Utils.rL(new Object[]{this, 106, 1606976968578L});
    }

    @Override
    public void init() {
        Utils.rL(new Object[]{this, 105, 1606976968577L});
    }
}
