/*
 * Holds two map provider log tags and a singleton INSTANCE; the private constructor blocks other
 * instances.
 */
package obnolix;

import org.jetbrains.annotations.NotNull;

public final class MapProviderNames {

    @NotNull
    public static final String AMAP_TAG = "HbAMap";

    @NotNull
    public static final String GMAP_TAG = "HbGMap";
    
    @NotNull
    public static final MapProviderNames INSTANCE = new MapProviderNames();

    private MapProviderNames() {
    }
}
