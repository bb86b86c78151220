/*
 * Provides the OAID on Samsung devices by binding to a device ID service. The lifecycle methods
 * init, isSupported and release, and the private bindService, all pass an array holding this
 * instance, an index and a long to Utils.rL. Each returns whatever Utils.rL returns, cast to its
 * own type where it has one. When the bound service connects, the nested connection wraps the
 * binder as IDeviceIdService, stores it through setIdCallback and then calls notifyConnected. On
 * disconnect, it stores null and sends no notification.
 */
package app.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.netease.nis.sdkwrapper.Utils;

import deviceid.IDeviceIdService;
import oaid.BaseIdProvider;

/**
 * @description 三星厂商OAID获取
 * Method bodies are dispatched through the protected SDK wrapper by index.
 */
public class SamsungIdSupplier extends BaseIdProvider {
    private static final String LOG_TAG = "SDK call Samsung: ";
    private Context context;
    private IDeviceIdService idCallback;
    private ServiceConnection connection;
    private String packageName;

    /**
     * The package name is read once here, so the context passed in must be non-null.
     */
    public SamsungIdSupplier(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    @Override
    public void init() {
        Utils.rL(new Object[]{this, 89, 1606976968561L});
    }

    @Override
    public boolean isSupported() {
        return (Boolean) Utils.rL(new Object[]{this, 90, 1606976968562L});
    }

    @Override
    public void release() {
        Utils.rL(new Object[]{this, 91, 1606976968563L});
    }

    private void bindService() {
        Utils.rL(new Object[]{this, 86, 1606976968558L});
    }

    /**
     * In the static helpers, slot 0 of the array stays null and the supplier comes next, while the
     * instance methods put this in slot 0.
     */
    public static IDeviceIdService setIdCallback(SamsungIdSupplier supplier, IDeviceIdService idService) {
        Object[] args = new Object[5];
        args[1] = supplier;
        args[2] = idService;
        args[3] = 87;
        args[4] = 1606976968559L;
        return (IDeviceIdService) Utils.rL(args);
    }

    public static void notifyConnected(SamsungIdSupplier supplier) {
        Object[] args = new Object[4];
        args[1] = supplier;
        args[2] = 88;
        args[3] = 1606976968560L;
        Utils.rL(args);
    }

    public static class OaidServiceConnection implements ServiceConnection {
        public final SamsungIdSupplier supplier;

        public OaidServiceConnection(SamsungIdSupplier supplier) {
            this.supplier = supplier;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service interface is passed on before notifyConnected runs, so the notification
            // happens after the handle has been stored.
            setIdCallback(supplier, IDeviceIdService.Stub.asInterface(service));
            notifyConnected(supplier);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setIdCallback(supplier, null);
        }
    }
}
