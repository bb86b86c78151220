/*
 * Classifies the active network into one of the TYPE_ codes, maps those codes to display names,
 * and turns the SIM operator code into a carrier name. getNetworkType2 does the classification. It
 * first checks for an active connection, then for Wi-Fi, then for a mobile link. On a mobile link,
 * a configured default proxy marks it as WAP; otherwise the telephony network type is tested
 * against the 5G, LTE, 3G and 2G groups in that order. getNetworkTypeName and isNetworkAvailable
 * only read its result, and NetworkMonitor uses its disconnect code to skip lookups.
 */
package com.cytavel.hiubt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cytavel.publicbundle.util.PhoneUtils;

import java.util.logging.Logger;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

public class NetworkUtils {


    private static final Logger LOGGER = Logger.getLogger(NetworkUtils.class.getSimpleName());
    // 网络类型
    public static final int TYPE_DISCONNECT = 0;
    /**
     * The codes are not in generation order, since TYPE_UNKNOWN is 6 and TYPE_5G is 7, so compare
     * them by equality and never by size.
     */
    public static final int TYPE_WAP = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_WIFI = 4;
    public static final int TYPE_4G = 5;
    public static final int TYPE_5G = 7;
    public static final int TYPE_UNKNOWN = 6;

    public static String getNetworkTypeName(Context context) {
        switch (getNetworkType2(context)) {
            case TYPE_DISCONNECT:
                return "disconnect";
            case TYPE_WAP:
                return "wap";
            case TYPE_4G:
                return "4G";
            case TYPE_3G:
                return "3G";
            case TYPE_2G:
                return "2G";
            case TYPE_WIFI:
                return "Wifi";
            case TYPE_5G:
                return "5G";
            // TYPE_UNKNOWN and any other code without a case fall through to this name.
            default:
                return "unKnow network";
        }
    }

    public static int getNetworkType2(Context context) {
        try {
            // Any exception here, for example a missing service, ends in TYPE_UNKNOWN rather than
            // TYPE_DISCONNECT.
            ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return TYPE_DISCONNECT;
            }
            // A type name that is neither WIFI nor MOBILE, for example ETHERNET, skips both
            // branches and returns TYPE_UNKNOWN.
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                return TYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                // A non-empty default proxy host takes priority over the radio type, so a mobile
                // link through a proxy is reported as WAP even on LTE.
                if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    return TYPE_WAP;
                } else {
                    int type2 = getTelephonyNetworkType(context);
                    // The groups are tested from newest to oldest. A radio type in no group, such
                    // as NETWORK_TYPE_UNKNOWN, gives TYPE_UNKNOWN.
                    if (isNrType(type2)) {
                        return TYPE_5G;
                    } else if (isLte(type2)) {
                        return TYPE_4G;
                    } else if (isThirdGen(type2)) {
                        return TYPE_3G;
                    } else if (isSecondGen(type2)) {
                        return TYPE_2G;
                    } else {
                        return TYPE_UNKNOWN;
                    }
                }
            }
        } catch (Exception e) {
        }
        return TYPE_UNKNOWN;
    }

    /**
     * 验证当前网络是否可用
     * <p>
     * 只是判断网络是否断开, 而不分类型
     *
     * @return true : 网络环境可用<br>
     * false : 网络环境不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Every code except TYPE_DISCONNECT counts as available. That includes TYPE_UNKNOWN, which
        // getNetworkType2 also returns when classification threw.
        return getNetworkType2(context) != TYPE_DISCONNECT;
    }


    private static int getTelephonyNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The raw telephony constant is returned unchanged, and getNetworkType2 tests it against
        // the group checks below.
        int type = tm.getNetworkType();
        return type;
    }

    /**
     * 获取运营商名称
     */
    public static String getCarrierName(Context context) {
        String mXgSdkDeviceId = PhoneUtils.getSimOperatorCode(context);
        // A null operator code gives "unknow", while a code with an unlisted prefix gives null, so
        // callers must handle two different no-name results.
        if (mXgSdkDeviceId == null) {
            return "unknow";
        }
        // Matching is by prefix only, so any longer code that begins with a listed value is also
        // accepted.
        if (mXgSdkDeviceId.startsWith("46000") || mXgSdkDeviceId.startsWith("46002")) {
            //中国移动
            mXgSdkDeviceId = "中国移动";
        } else if (mXgSdkDeviceId.startsWith("46001")) {
            //中国联通
            mXgSdkDeviceId = "中国联通";
        } else if (mXgSdkDeviceId.startsWith("46003")) {
            //中国电信
            mXgSdkDeviceId = "中国电信";
        } else {
            mXgSdkDeviceId = null;
        }
        return mXgSdkDeviceId;
    }

    private static boolean isLte(int type) {
        // Exactly one constant counts as LTE.
        return NETWORK_TYPE_LTE == type;
    }

    private static boolean isThirdGen(int type) {
        // These UMTS, HSPA-family, EVDO and eHRPD types count as 3G, and any other value returns
        // false.
        switch (type) {
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_HSPAP:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
                return true;
            default:
                return false;
        }
    }

    private static boolean isSecondGen(int type) {
        // These CDMA, EDGE, GPRS, iDEN and 1xRTT types count as 2G, and any other value returns
        // false.
        switch (type) {
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_IDEN:
            case NETWORK_TYPE_1xRTT:
                return true;
            default:
                return false;
        }
    }
    private static boolean isNrType(int type) {
        // Only the literal 20 matches, and getNetworkType2 checks it before LTE.
        return 20 == type;
    }
}
