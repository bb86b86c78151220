/*
 * Keeps one registry per tag in a static map, each holding lifecycle services keyed by their own
 * tag(). Callers register services, then drive them together through initAll, updateAll and
 * destroyAll. The static map's keys also serve as the set of live instances that
 * AnalyticsService.destroy checks, and unregister drops a whole registry.
 */
package app.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.element.model.ElementBinding;
import app.element.model.ElementContext;
import lifecycle.LifecycleService;
import config.AppConfig;

public class ServiceRegistry {

    public static final Map<String, ServiceRegistry> INSTANCES = new HashMap<>();

    public final Map<String, LifecycleService> services = new HashMap<>();

    /**
     * Creates a registry the first time a tag is requested, so this never returns null.
     */
    public static ServiceRegistry getInstance(String tag) {
        if (INSTANCES.get(tag) == null) {
            INSTANCES.put(tag, new ServiceRegistry());
        }
        return INSTANCES.get(tag);
    }

    /**
     * Returns the service only if it exists, is of the requested class, and still reports the same
     * tag; otherwise it returns null.
     */
    public <T extends LifecycleService> T getService(String tag, Class<T> clazz) {
        if (tag == null) {
            return null;
        }
        LifecycleService instance = services.get(tag);
        if (instance == null) {
            return null;
        }
        if (!clazz.isAssignableFrom(instance.getClass())) {
            return null;
        }
        if (tag.equals(instance.tag())) {
            return clazz.cast(instance);
        }
        return null;
    }

    /**
     * Skipped when the tag already holds an entry of the same class or a subclass, so the first
     * one stays. An entry of an unrelated class under the same tag is replaced.
     */
    public <T extends LifecycleService> void register(LifecycleService instance) {
        if (instance == null) {
            return;
        }
        if (getService(instance.tag(), instance.getClass()) != null) {
            return;
        }
        services.put(instance.tag(), instance);
    }

    public void updateAll(ElementContext elementContext) {
        // Order follows HashMap iteration, so no service may rely on another being updated first.
        for (Map.Entry<String, LifecycleService> e : services.entrySet()) {
            e.getValue().update(elementContext);
        }
    }

    public void initAll(Context context, AppConfig sdkConfig, String instanceId,
                        ElementBinding elementMetaInfo) {
        for (Map.Entry<String, LifecycleService> e : services.entrySet()) {
            e.getValue().init(context, sdkConfig, instanceId, elementMetaInfo);
        }
    }

    public void destroyAll(String owner) {
        for (Map.Entry<String, LifecycleService> e : services.entrySet()) {
            e.getValue().destroy(owner);
        }
    }

    public static Set<String> getRegisteredTags() {
        return INSTANCES.keySet();
    }

    public static void unregister(String instanceId) {
        INSTANCES.remove(instanceId);
    }

    public static boolean hasInstances() {
        return !INSTANCES.isEmpty();
    }
}
