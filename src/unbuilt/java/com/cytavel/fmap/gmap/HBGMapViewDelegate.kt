/*
 * Forwards an owner's lifecycle events to the map view, so the map starts, resumes, pauses, stops
 * and is destroyed together with its owner.
 */
package com.cytavel.fmap.gmap

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.fmap.gmap.globalmap.BosHLGMapView

class HBGMapViewDelegate(private val gmapView: BosHLGMapView) : LifecycleObserver {

    /**
     * Destroys the view first and then releases the map, so nothing is left holding the map after
     * the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        gmapView.onDestroy()
        gmapView.releaseMap()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        gmapView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        gmapView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        gmapView.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        gmapView.onStop()
    }

}
