package io.flutter.plugin.platform;

import android.view.View;

/*
 * Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformView: a native view shown
 * inside a Flutter page.
 */
public interface PlatformView {

    View getView();

    void dispose();

    void onFlutterViewAttached(View flutterView);

    void onFlutterViewDetached();

    void onInputConnectionLocked();

    void onInputConnectionUnlocked();
}
