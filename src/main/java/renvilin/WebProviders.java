/*
 * Keeps one provider instance per class name in a static concurrent map. setProvider stores or
 * replaces an entry, and getProvider looks it up by the same class name, returning null when
 * nothing is registered.
 */
package renvilin;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import monitoring.MonitorReporter;

import provider.WebProvider;

/** 提供web使用类的实例 */
public class WebProviders {

    public static Map<String, Object> providers = new ConcurrentHashMap<>();

    public static <T> T getProvider(Class<T> clazz) {
        if (providers == null || providers.isEmpty()) return null;
        Object o = providers.get(clazz.getName());
        if (o == null) {
            return null;
        }
        // The unchecked cast holds for entries added through setProvider, which stores each object
        // under its declared class's name.
        return (T) o;
    }

    public static <T extends WebProvider> void setProvider(Class<T> clazz, T object) {

        String providerName = clazz.getName();
        if (TextUtils.isEmpty(providerName)) {
            MonitorReporter.reportError(
                    "WebProvidersTag", "setProvider error: providerName is empty!");
            return;
        }
        // Null providers are reported and dropped, since ConcurrentHashMap rejects null values.
        if (object == null) {
            MonitorReporter.reportError(
                    "WebProvidersTag",
                    "setProvider error: provider is null for: " + providerName);
            return;
        }

        if (providers != null) {
            providers.put(providerName, object);
        }
    }
}
