/*
 * An id provider built from a Context and an app id. isSupported and init both pass this object
 * and fixed numbers to Utils.rL, and isSupported casts that call's result to Boolean and unboxes
 * it.
 */
package app.vivo;

import android.content.Context;

import com.netease.nis.sdkwrapper.Utils;

import oaid.BaseIdProvider;

public class VivoIdSupplier extends BaseIdProvider {
    private static final String PREFIX = "SDK call Vivo: ";

    private Context context;
    private String appId;

    public VivoIdSupplier(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isSupported() {
        return (Boolean) Utils.rL( new Object[] { this, 95, 1606976968567L } );
    }

    @Override
    public void init() {
        Utils.rL( new Object[] { this, 94, 1606976968566L } );
    }
}
