/*
 * Binds to an identifier-supplier service and keeps its interface in the service field while
 * connected, and isSupported then queries that field.
 */
package oaid.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Objects;

import ids.IdsSupplier;

public class OaidServiceConnector implements SecretFetcher {
    public IdsSupplier service;
    public Context context;
    public ConnectionCallback listener;

    public ServiceConnection serviceConnection = new ServiceConnection() {

        // On connect the binder becomes an IdsSupplier, and listener is told true even when the
        // binder is null. The constructor does not set listener, so it must be assigned before
        // binding.
        @Override
        public void onServiceConnected(ComponentName name, IBinder s) {
            IdsSupplier supplier;
            if (s == null) {
                supplier = null;
            } else {
                // Use the local implementation when in-process, otherwise a binder proxy
                IInterface localInterface = s.queryLocalInterface("com.android.creator.IdsSupplier");
                supplier = localInterface instanceof IdsSupplier
                        ? (IdsSupplier) localInterface
                        : new IdsSupplier.Stub.Proxy(s);
            }
            service = supplier;
            listener.onConnectionChanged(true);
        }

        // Disconnection clears service without notifying listener, so isSupported returns false
        // until the next connect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public OaidServiceConnector(Context context) {
        this.context = context;
    }

    /**
     * Returns false when no service is held, or when the remote call throws RemoteException, whose
     * stack trace is printed.
     */
    public boolean isSupported() {
        IdsSupplier supplier = this.service;
        boolean result = false;
        if (supplier != null) {
            try {
                result = supplier.isSupported();
            } catch (RemoteException e) {
                e.getMessage();
                e.printStackTrace();
            }
        }
        Objects.toString(this.service);
        return result;
    }
}
