package app.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import monitoring.MonitorReporter;

/**
 * Utility class for launching Custom Tabs with appropriate configuration.
 * This class handles the creation and configuration of Intent objects for custom tabs.
 */
public class CustomTabsLauncher {
    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    private static final String EXTRA_MENU_ITEMS = "android.support.customtabs.extra.MENU_ITEMS";
    private static final String EXTRA_TOOLBAR_ITEMS = "android.support.customtabs.extra.TOOLBAR_ITEMS";
    private static final String EXTRA_ENABLE_INSTANT_APPS = "android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS";
    private static final String EXTRA_COLOR_SCHEME_PARAMS = "androidx.browser.customtabs.extra.COLOR_SCHEME_PARAMS";
    private static final String EXTRA_SHARE_STATE = "androidx.browser.customtabs.extra.SHARE_STATE";
    public static Method putBinderMethod;
    public static boolean putBinderLookedUp;
    public static boolean enableInstantApps = true;
    public static Bundle extraBundle;
    public static SparseArray<Bundle> colorSchemeParams;
    public static ArrayList<Bundle> customTabsMenuItems;
    public static ArrayList<Bundle> customTabsToolbarItems;

    /**
     * Puts a binder into a bundle through the reflected putIBinder method.
     *
     * @param bundle The bundle to put the binder into
     * @param key    The key for the binder
     * @param binder The binder to put into the bundle
     */
    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        // The lookup runs once; the flag is set even when it fails, so a missing method is never
        // looked up again. These statics are plain fields with no locking.
        if (!putBinderLookedUp) {
            try {
                putBinderMethod = Bundle.class.getMethod("putIBinder", new Class[]{String.class, IBinder.class});
                putBinderMethod.setAccessible(true);
            } catch (NoSuchMethodException exception) {
                // Report the failed lookup
                MonitorReporter.reportException("SafeBrowserUtil.safe_browser.putBinder", exception);
            }
            // Prevent repeated lookup attempts
            putBinderLookedUp = true;
        }

        // Attempt to put binder using reflection if method is available
        if (putBinderMethod != null) {
            try {
                // After one failed invoke the method is dropped, and later calls do nothing.
                putBinderMethod.invoke(bundle, key, binder);
            } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException exception) {
                // Report exception
                MonitorReporter.reportException("SafeBrowserUtil.safe_browser.putBinder", exception);
                // Disable future attempts
                putBinderMethod = null;
            }
        }
    }

    /**
     * Launches a Custom Tabs intent with the specified parameters.
     *
     * @param activity        The activity context to launch from
     * @param customTabPkg    The package name of the Custom Tabs provider.
     * @param url             The URL to open in Custom Tabs
     */
    public static boolean launchCustomTab(Activity activity, String customTabPkg, Uri url) {
        Intent customTabsIntent = new Intent(Intent.ACTION_VIEW);

        // Add an empty session binder
        if (!customTabsIntent.hasExtra(EXTRA_SESSION)) {
            Bundle sessionBundle = new Bundle();
            sessionBundle.putBinder(EXTRA_SESSION, null);
            customTabsIntent.putExtras(sessionBundle);
        }

        // Add custom menu items if configured
        if (customTabsMenuItems != null) {
            customTabsIntent.putParcelableArrayListExtra(EXTRA_MENU_ITEMS, customTabsMenuItems);
        }

        // Add custom toolbar items if configured
        if (customTabsToolbarItems != null) {
            customTabsIntent.putParcelableArrayListExtra(EXTRA_TOOLBAR_ITEMS, customTabsToolbarItems);
        }

        // Configure instant apps support
        customTabsIntent.putExtra(EXTRA_ENABLE_INSTANT_APPS, enableInstantApps);

        // Add an empty extras bundle
        customTabsIntent.putExtras(new Bundle());

        // Add custom extras if available
        if (extraBundle != null) {
            customTabsIntent.putExtras(extraBundle);
        }

        // Add color scheme params if available
        if (colorSchemeParams != null) {
            Bundle colorSchemeBundle = new Bundle();
            colorSchemeBundle.putSparseParcelableArray(EXTRA_COLOR_SCHEME_PARAMS, colorSchemeParams);
            customTabsIntent.putExtras(colorSchemeBundle);
        }

        // Set share state to 0
        customTabsIntent.putExtra(EXTRA_SHARE_STATE, 0);

        // Set specific package if provided
        if (!TextUtils.isEmpty(customTabPkg)) {
            // Without a package, the system resolves any handler for the URL.
            customTabsIntent.setPackage(customTabPkg);
        }

        // Set the data URI
        customTabsIntent.setData(url);

        // Start the custom tabs activity without options
        activity.startActivity(customTabsIntent, null);
        // Reached only if startActivity did not throw, such as for no matching activity, so the
        // result is always true.
        return true;
    }
}
