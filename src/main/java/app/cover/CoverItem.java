/*
 * Contract for tagged map overlays that can be removed from the map and clicked or unclicked, with
 * constants naming the overlay types.
 */
package app.cover;

public interface CoverItem {
    String TYPE_MARKER = "cover.marker";
    String TYPE_POLYLINE = "cover.polyline";
    String TYPE_POLYGON = "cover.polygon";

    String getTag();
    void removeFromMap();
    void onClick();
    void unClick();
}
