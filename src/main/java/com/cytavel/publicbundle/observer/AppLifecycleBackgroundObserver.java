/*
 * Records in the AppBackgroundState singleton whether the app is in the background: true on a
 * lifecycle stop event and false on a start event. The callbacks fire only after an instance is
 * added as an observer to a Lifecycle.
 */
package com.cytavel.publicbundle.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.logging.AppLog;
import com.cytavel.publicbundle.observer.state.AppBackgroundState;

public class AppLifecycleBackgroundObserver implements LifecycleObserver {
    private static final String logTag = AppLifecycleBackgroundObserver.class.getSimpleName();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        AppLog.verboseWithTag(logTag, "this is background==>后台");
        AppBackgroundState.getInstance().setBackground(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
        AppLog.verboseWithTag(logTag, "this is top==>前台");
        AppBackgroundState.getInstance().setBackground(false);
    }

}
