/*
 * Reads the app's versionName from PackageManager and trims everything from the first underscore
 * on.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppVersionUtils {

    private static String stripSuffix(String version) {
        if (!TextUtils.isEmpty(version)) {
            // Example: "3.2.1_beta" splits to ["3.2.1","beta"] giving "3.2.1"; "_" splits to an
            // empty array, so it is returned unchanged.
            String[] versions = version.split("_");
            if (versions.length > 0) {
                return versions[0];
            }
        }
        return version;
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        String appVersion = getVersionName(context);
        return stripSuffix(appVersion);
    }


}
