/*
 * Collects the OAID, VAID and UDID values from a bound IdentifierInterface service and passes them
 * to a provider. The provider keeps the context and its package name. Its static helpers,
 * isSupported and doInit each pack their arguments with two fixed numbers into an array, pass it
 * to Utils.rL and cast what comes back. OaidCallback drives the flow: on a connection with
 * support, it enables the provider, reads the three identifiers, hands them to setOaid, setVaid
 * and setUdid, and calls startInit; it then unbinds the service.
 */
package device.oaid;

import android.content.Context;
import android.os.RemoteException;

import com.netease.nis.sdkwrapper.Utils;

import java.util.Objects;

import aidl.IdentifierInterface;
import oaid.connector.ConnectionCallback;
import connector.OaidConnector;
import oaid.connector.OaidServiceConnector;
import oaid.BaseIdProvider;

/**
 * @Description: 获取 Oaid 信息
 */
public class OaidProvider extends BaseIdProvider {
    private static final String TAG = "SDK call Freeme: ";
    private Context context;
    private String packageName;

    /**
     * The package name is captured once, at construction, from the given context.
     */
    public OaidProvider(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    // The following bodies are dispatched to the wrapped implementation through Utils.rL.
    public static boolean setEnabled(OaidProvider provider, boolean enabled) {
        // Slot 0 is left null; the provider, the value and two fixed numbers fill the rest, and
        // the other static helpers use the same layout, with getAppId having no value slot.
        Object[] args = new Object[5];
        args[1] = provider;
        args[2] = enabled;
        args[3] = 53;
        args[4] = 1606976968525L;
        return (Boolean) Utils.rL(args);
    }

    public static String getAppId(OaidProvider provider) {
        Object[] args = new Object[4];
        args[1] = provider;
        args[2] = 54;
        args[3] = 1606976968526L;
        return (String) Utils.rL(args);
    }

    public static String setOaid(OaidProvider provider, String oaid) {
        Object[] args = new Object[5];
        args[1] = provider;
        args[2] = oaid;
        args[3] = 55;
        args[4] = 1606976968527L;
        return (String) Utils.rL(args);
    }

    public static String setVaid(OaidProvider provider, String vaid) {
        Object[] args = new Object[5];
        args[1] = provider;
        args[2] = vaid;
        args[3] = 56;
        args[4] = 1606976968528L;
        return (String) Utils.rL(args);
    }

    public static String setUdid(OaidProvider provider, String udid) {
        Object[] args = new Object[5];
        args[1] = provider;
        args[2] = udid;
        args[3] = 57;
        args[4] = 1606976968529L;
        return (String) Utils.rL(args);
    }

    @Override
    public boolean isSupported() {
        // The instance methods put this first, with no empty slot.
        return (Boolean) Utils.rL(new Object[]{this, 59, 1606976968531L});
    }

    @Override
    public void doInit() {
        Utils.rL(new Object[]{this, 58, 1606976968530L});
    }

    public static class OaidCallback implements ConnectionCallback {
        public final OaidProvider provider;
        public final OaidConnector connector;

        public OaidCallback(final OaidProvider provider, final OaidConnector connector) {
            this.provider = provider;
            this.connector = connector;
        }

        /**
         * Nothing happens on a disconnect; the connector must be an OaidServiceConnector, since it
         * is cast without a check.
         */
        @Override
        public void onConnectionChanged(final boolean bConnected) {
            if (bConnected) {
                if (((OaidServiceConnector) connector).isSupported()) {
                    OaidProvider.setEnabled(provider, true);
                    // 获取OAID
                    IdentifierInterface oaidService = ((OaidServiceConnector) connector).service;
                    String udid = null;
                    String oaid;
                    // Each identifier falls back to null when the service is absent or the remote
                    // call throws RemoteException; the exception is printed and the next read
                    // still runs.
                    if (oaidService != null) {
                        try {
                            oaid = oaidService.getOAID();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            oaid = null;
                        }
                    } else {
                        oaid = null;
                    }
                    // 获取VAID
                    OaidConnector vaidConnector = connector;
                    OaidProvider.getAppId(provider);
                    IdentifierInterface vaidService = ((OaidServiceConnector) vaidConnector).service;
                    String vaid;
                    if (vaidService != null) {
                        try {
                            vaid = vaidService.getVAID();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            vaid = null;
                        }
                    } else {
                        vaid = null;
                    }
                    // 获取UDID
                    OaidConnector udidConnector = connector;
                    // The UDID read is keyed by the app id returned through the provider.
                    String appId = OaidProvider.getAppId(provider);
                    OaidServiceConnector serviceConnector = (OaidServiceConnector) udidConnector;
                    if (serviceConnector.service != null) {
                        try {
                            Objects.toString(serviceConnector.service);
                            udid = serviceConnector.service.getUDID(appId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // Null identifiers are passed as empty strings, so these setters never receive
                    // null.
                    OaidProvider.setOaid(provider, oaid == null ? "" : oaid);
                    OaidProvider.setVaid(provider, vaid == null ? "" : vaid);
                    OaidProvider.setUdid(provider, udid == null ? "" : udid);
                    // startInit runs only after all three values have been passed on.
                    provider.startInit();
                }
                // The unbind runs on every connection, supported or not, as long as the service
                // reference is set.
                OaidServiceConnector serviceConnector = (OaidServiceConnector) connector;
                if (serviceConnector.service != null) {
                    serviceConnector.context.unbindService(serviceConnector.connection);
                }
            }
        }
    }

}
