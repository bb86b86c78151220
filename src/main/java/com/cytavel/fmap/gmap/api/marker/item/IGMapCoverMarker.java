/*
 * Interface for marker covers that react to being clicked and to being unclicked.
 */
package com.cytavel.fmap.gmap.api.marker.item;

public interface IGMapCoverMarker {

    void onClick();

    void unClick();
}
