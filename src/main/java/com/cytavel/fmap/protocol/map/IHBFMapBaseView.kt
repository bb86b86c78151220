package com.cytavel.fmap.protocol.map

import android.content.Context
import android.widget.FrameLayout

/**
 * Base UI View for Map
 *
 */

abstract class IHBFMapBaseView : FrameLayout {

    /**
     * Only the Context constructor exists, so this view cannot be inflated from XML.
     */
    constructor(context: Context) : super(context)

    /**
     * Wrapped underlying map
     *
     * @return map
     */
    abstract fun getMap(): HBMap

    /**
     * Destroy the map
     */
    abstract fun dispose()

}
