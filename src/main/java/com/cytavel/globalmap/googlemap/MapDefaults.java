/*
 * Holds one private map timeout constant of 30000 milliseconds, thirty seconds.
 */
package com.cytavel.globalmap.googlemap;

public final class MapDefaults {
    private static final long timeoutMillis = 30000;
}
