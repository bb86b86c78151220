/*
 * BaseIdProvider that keeps the context and its package name. It delegates isSupported and init to
 * Utils.rL, passing itself as the first array element.
 */
package nubia;

import android.content.Context;

import com.netease.nis.sdkwrapper.Utils;

import oaid.BaseIdProvider;

public class NubiaProvider extends BaseIdProvider {
    private Context context;
    private String packageName;
    private static final String LOG_TAG = "SDK call Nubia: ";

    public NubiaProvider(Context ctx) {
        this.context = ctx;
        // A null context fails here, in the constructor.
        this.packageName = this.context.getPackageName();
    }

    @Override
    public boolean isSupported() {
        return ((Boolean) Utils.rL(new Object[]{this, 81, 1606976968553L})).booleanValue();
    }

    @Override
    public void init() {
        Utils.rL(new Object[]{this, 80, 1606976968552L});
    }
}
