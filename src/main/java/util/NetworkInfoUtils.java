package util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.talrelia.cknetworking.utils.NetworkUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's network facts that the network diagnosis reports.
 */
public class NetworkInfoUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /** "WIFI", "MOBILE", ... of the active network, "" when there is none. */
    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkName(context);
    }

    public static String getWifiIp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? "" : dotted(wifi.getConnectionInfo().getIpAddress());
    }

    public static String getWifiGateway(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getDhcpInfo() == null ? "" : dotted(wifi.getDhcpInfo().gateway);
    }

    /** The first IPv4 address of an interface that is up and not the loopback; "" when none. */
    public static String getMobileIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The system property "net." + key (e.g. "dns1"); "" when it cannot be read. */
    public static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, "net." + key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Resolves a host: "remoteInet" holds its addresses (null when it does not resolve) and
     * "useTime" the milliseconds the lookup took.
     */
    public static Map<String, Object> resolveHost(String host) {
        Map<String, Object> result = new HashMap<>();
        long start = System.currentTimeMillis();
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.put("remoteInet", addresses);
        result.put("useTime", System.currentTimeMillis() - start);
        return result;
    }

    // addresses from WifiManager are ints in little-endian byte order
    private static String dotted(int address) {
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." + ((address >> 16) & 0xff) + "." + ((address >> 24) & 0xff);
    }
}
