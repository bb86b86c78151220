/*
 * Android device and app helpers: clipboard, dialer and settings intents, hardware state checks,
 * installed-app lookup and current-user queries through UserSession. Phone identifiers are read
 * only when the privacy-agreement flag in SharedPreferences is set and READ_PHONE_STATE is
 * granted. Each lookup result is kept in a static field, and a non-empty value is returned
 * directly on later calls. Lookups that come back empty are retried only a limited number of times
 * per process; after that, an empty string is returned.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import app.logging.AppLog;
import session.UserSession;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("WeakerAccess")
public class SystemUtils {

    /**
     * Preference file and key holding the privacy-agreement flag that gates identifier reads.
     */
    public static final String PREFS_NAME = "sp_hello_bike_app";
    public static final String PRIVACY_AGREED_KEY = "sp_is_user_agree_privacy";

    /**
     * Limit for each attempt counter. A counter is consumed only once the context and permission
     * checks have passed.
     */
    private static final int MAX_RETRY_COUNT = 2;

    private static String subscriberId;
    private static final AtomicInteger subscriberIdAttempts = new AtomicInteger();
    /**
     * Filled by both getImei and getDeviceId, so whichever runs first decides what the other
     * returns. On Android 10 and later, getDeviceId stores ANDROID_ID here.
     */
    private static String imei = null;
    private static final AtomicInteger imeiAttempts = new AtomicInteger();
    private static SharedPreferences prefs;

    public static boolean copyToClipboard(Context context, String text) {
        // Returns true even when no clipboard service exists and nothing was copied; returns false
        // only when an exception is thrown.
        boolean bool = true;
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(clipData);
            }
            return bool;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void dialPhone(Context context, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Uri uri = Uri.parse("tel:" + phoneNumber);
        context.startActivity(new Intent("android.intent.action.DIAL", uri));
    }

    @SuppressWarnings("all")
    public static String formatNumber(double number) {
        try {
            // Whole values print without a decimal point. Others use "#.0" with DecimalFormat's
            // default half-even rounding: 3.0 gives "3", 3.14 gives "3.1" and 0.5 gives ".5".
            if (Math.round(number) - number == 0.0D) {
                return String.valueOf((int) number);
            }
            return new DecimalFormat("#.0").format(number);
        } catch (Exception localException) {
        }
        return "";
    }

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        // getAdapter returns null on devices without Bluetooth, which isBluetoothEnabled checks
        // for.
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Deprecated
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        // A cached non-empty value is returned without re-checking the permission or the privacy
        // flag.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        // The lookup is attempted at most MAX_RETRY_COUNT times, shared with getDeviceId
        if (context != null && hasPhoneStatePermission(context) && imeiAttempts.getAndIncrement() < MAX_RETRY_COUNT) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The unbraced if governs the whole version branch below, so a null manager leaves
                // imei unchanged.
                if (tm != null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = tm.getImei();
                    } else {
                        imei = tm.getDeviceId();
                    }
                AppLog.verboseWithTag("SystemUtils", "\u654f\u611f\u51fd\u6570\u8c03\u7528 getImei getDeviceId : " + imei);
            } catch (Exception ignored) {

            }
            // After a thrown exception, this is whatever imei held before, possibly null.
            return imei;
        }
        // Reached when the context is null, the permission or privacy agreement is missing, or the
        // attempts are used up.
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        if (context != null && hasPhoneStatePermission(context) && imeiAttempts.getAndIncrement() < MAX_RETRY_COUNT) {
            try {
                // From Android 10, regular apps cannot read the telephony identifiers, so
                // ANDROID_ID is read instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            imei = tm.getImei();
                        } else {
                            imei = tm.getDeviceId();
                        }
                    }
                }
                AppLog.verboseWithTag("SystemUtils", "\u654f\u611f\u51fd\u6570\u8c03\u7528 getImei getDeviceId : " + imei);
            } catch (Exception ignored) {

            }
            return imei;
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getSubscriberId(Context context) {
        if (!TextUtils.isEmpty(subscriberId)) {
            return subscriberId;
        }
        // Uses its own attempt counter, independent of the one shared by getImei and getDeviceId.
        if (context != null && hasPhoneStatePermission(context) && subscriberIdAttempts.getAndIncrement() < MAX_RETRY_COUNT) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A null TelephonyManager throws here and is caught, so the method returns the
                // field unchanged.
                subscriberId = tm.getSubscriberId();
                AppLog.verboseWithTag("SystemUtils", "\u654f\u611f\u51fd\u6570\u8c03\u7528 getSubscriberId: "+ subscriberId);
            } catch (Exception ignored) {

            }
            return subscriberId;
        }
        return "";
    }

    public static int getTargetSdkVersion(Context context) {
        // Stays 0 if the app's own package cannot be found.
        int targetSdkVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    public static boolean isWifiEnabled(Context context) {
        boolean bool = false;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            bool = wifiManager.isWifiEnabled();
        }
        return bool;
    }

    // Phone identifiers may only be read after the privacy agreement and with READ_PHONE_STATE
    private static Boolean hasPhoneStatePermission(Context context) {

        if (context == null) {
            return false;
        }

        boolean privacyAgreed = isPrivacyAgreed(context);
        boolean hasReadPhoneState = com.yanzhenjie.permission.AndPermission.hasPermissions(context, "android.permission.READ_PHONE_STATE");

        return hasReadPhoneState && privacyAgreed;
    }

    public static boolean isPrivacyAgreed(Context context) {
        if (context == null) {
            return false;
        }
        // The SharedPreferences object is cached from the first non-null context and reused by
        // later calls. The flag reads false when it was never written.
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(PRIVACY_AGREED_KEY, false);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        // Checks by scanning every installed package name; a null list counts as empty and gives
        // false.
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                packageNames.add(installedPackages.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    @SuppressLint("MissingPermission")
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isCameraAvailable(Context context) {
        boolean isCanUse = false;
        try {
            // Camera.open opens the first back-facing camera and returns null if there is none. It
            // throws if the camera is busy or access is denied; each of these cases gives false.
            // The camera is released at once so other code can open it.
            Camera mCamera = Camera.open();
            if (mCamera != null) {
                mCamera.release();
                isCanUse = true;
            }
        } catch (Exception e) {
        }
        if (isCanUse) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCurrentUserId(String userId) {
        String currentUserId = SystemUtils.getCurrentUserId();
        // Compares case-insensitively; returns false when no current user id is stored or when
        // userId is null.
        return currentUserId == null?false:(currentUserId.equalsIgnoreCase(userId)?true:false);
    }

    @Deprecated
    public static boolean isCurrentUserIdCompat(Context context, String userId) {
        // Ignores the context and delegates to isCurrentUserId.
        return isCurrentUserId(userId);
    }

    public static boolean isGpsEnabled(Context context) {
        try {
            LocationManager mgr = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (mgr != null) {
                // Reports only whether the GPS provider is switched on, not whether location
                // permission is granted. Exceptions are logged and give false.
                return mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
            AppLog.error("get gps enable error!", e);
        }
        return false;
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI selects this app's own details screen.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);

    }

    @Deprecated
    public static boolean checkPermission(Context context, String permission) {
        int targetSdkVersion =
                getTargetSdkVersion(context);

        // The branch follows the app's target SDK, not the device version. Targets of 23 or higher
        // use Context.checkSelfPermission. Lower targets, including 0 when the lookup fails, use
        // PermissionChecker, which also consults app-op state.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }


    public static void openSystemSettings(Context context) {
        try {
            // A failure to resolve or start the settings screen is printed and otherwise ignored.
            Intent localIntent = new Intent("android.settings.SETTINGS");
            context.startActivity(localIntent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public static void launchApp(Context context, String packageName, Bundle extras) {
        Intent launchIntent;
        try {
            launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            // A null launch intent, such as for an app that is not installed, means nothing is
            // started.
            if (launchIntent != null) {
                if (extras != null) {
                    launchIntent.putExtras(extras);
                }
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static String getCurrentUserIdCompat(Context context, boolean userInWhiteList) {
        // Both arguments are ignored; the id comes from UserSession.
        return getCurrentUserId();
    }

    public static String getCurrentUserId() {
        // Reads the id from the UserSession singleton; isCurrentUserId treats a null result as no
        // user.
        return UserSession.getInstance().getUserId();
    }

    public static boolean isUserLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    @Deprecated
    public static boolean isUserLoggedInCompat(Context context) {
        return isUserLoggedIn();
    }


}
