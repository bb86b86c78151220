package com.cytavel.fmap.protocol.anim

import android.os.Handler

/**
 * getAnimationType is the registry key; implementations are created by reflection, so they need a
 * no-arg constructor.
 */
interface IHBFMapMarkerAnimation {

    /**
     * Animation Type
     *
     * @return Animation type
     */
    fun getAnimationType(): String

    /**
     * Dynamic display of markers
     *
     * @param mMarker the marker to animate
     * @param mAnimation the animation to apply
     * @param mHandler handler used to run the animation
     */
    fun showAnimation(mMarker: Any, mAnimation: Any, mHandler: Handler)

}
