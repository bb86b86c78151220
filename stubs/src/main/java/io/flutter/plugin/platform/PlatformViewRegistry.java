package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistry: the view
 * types an engine can show, each with its factory. A type is registered once; a second
 * registration is refused (false).
 */
public class PlatformViewRegistry {

    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }
}
