/*
 * Declares an empty marker interface with no members.
 */
package com.cytavel.globalmap.overlay.marker;

public interface MarkerOverlay {
}
