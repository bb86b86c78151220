/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): a change of camera, worked
 * out against the camera and view size at the moment it is applied.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Step {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Step step;

    CameraUpdate(Step step) {
        this.step = step;
    }
}
