/*
 * Forwards the lifecycle events of the owner it observes to the matching BosHLGMapView methods, so
 * the map view follows the screen through start, resume, pause, stop and destroy. ON_CREATE is
 * observed but does nothing.
 */
package com.cytavel.map_base.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.map_base.BosHLGMapView

class HBGMapViewDelegate(private val gmapView: BosHLGMapView) :  LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        gmapView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        gmapView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        gmapView.onStop()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        gmapView.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        gmapView.onDestroy()
    }

}
