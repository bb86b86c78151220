/*
 * Binder interface for status-listener calls between processes: implementers register a callback
 * and receive status changes. Stub is the receiving side and turns incoming transactions back into
 * method calls. Proxy2 is the calling side and packs each call into parcels sent through the
 * remote binder. Both sides must agree on the descriptor string and on code 1 for registerCallback
 * and code 2 for onStatusChanged.
 */
package device.idbinder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import device.didcallback.DidCallback;

public interface DidBinderStatusListener extends IInterface {
    void registerCallback(DidCallback callback) throws RemoteException;

    void onStatusChanged() throws RemoteException;

    public abstract class Stub extends Binder implements DidBinderStatusListener {
        public static final String DESCRIPTOR = "com.asus.msa.sdid.IDIDBinderStatusListener";
        public static final int TRANSACTION_onStatusChanged = 2;
        public static final int TRANSACTION_registerCallback = 1;
        public Stub() {
            attachInterface(this, "com.asus.msa.sdid.IDIDBinderStatusListener");
        }

        /**
         * Returns null for a null binder, and the local object itself when the binder lives in
         * this process and implements the interface. Otherwise it returns a Proxy2 that forwards
         * calls over the binder.
         */
        public static DidBinderStatusListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.asus.msa.sdid.IDIDBinderStatusListener");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof DidBinderStatusListener)) {
                return new Proxy2(iBinder);
            }
            return (DidBinderStatusListener) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 dispatches to registerCallback and code 2 to onStatusChanged, each after
            // enforceInterface checks the token the proxy wrote first. Code 1598968902 answers
            // with the descriptor string, and any other code falls back to Binder.
            if (code != 1) {
                if (code != 2) {
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.asus.msa.sdid.IDIDBinderStatusListener");
                    return true;
                }
                data.enforceInterface("com.asus.msa.sdid.IDIDBinderStatusListener");
                onStatusChanged();
            } else {
                data.enforceInterface("com.asus.msa.sdid.IDIDBinderStatusListener");
                // The callback arrives as a strong binder and is converted through
                // DidCallback.Stub.asInterface before the call.
                registerCallback(DidCallback.Stub.asInterface(data.readStrongBinder()));
            }
            // Writing no-exception lets the proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        public static class Proxy2 implements DidBinderStatusListener {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void registerCallback(DidCallback didCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.asus.msa.sdid.IDIDBinderStatusListener");
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(didCallback != null ? didCallback.asBinder() : null);
                    // Flags 0 make the call synchronous, so it waits for the reply; readException
                    // then rethrows any exception the other side reported.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from the pool through obtain and are recycled in finally,
                    // even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.asus.msa.sdid.IDIDBinderStatusListener";
            }

            public void onStatusChanged() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.asus.msa.sdid.IDIDBinderStatusListener");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
