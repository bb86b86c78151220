/*
 * Kinds of map cover, each holding a dotted string key; circle clearing passes COVER_CIRCLE to the
 * cover cache.
 */
package com.cytavel.fmap.gmap.api.cache.base;

public enum HBGMapCoverType {
    COVER_ALL("cover.all"),
    COVER_MARKER("cover.marker"),
    COVER_POLYGON("cover.polygon"),
    COVER_POLYLINE("cover.polyline"),
    COVER_CIRCLE("cover.circle"),
    COVER_ROUTER("cover.router");

    private String value;

    HBGMapCoverType(String value) {
        this.value = value;
    }
}
