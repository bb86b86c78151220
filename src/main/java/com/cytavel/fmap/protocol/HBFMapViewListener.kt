package com.cytavel.fmap.protocol

import android.view.View

/**
 * Receives the marker view; the factory delivers null when resId is empty or unregistered.
 */
interface HBFMapViewListener {
    /**
     * Delivers the loaded view
     *
     * @param view  the loaded view, or null if none is available
     */
    fun getViewCallback(view: View?)
}
