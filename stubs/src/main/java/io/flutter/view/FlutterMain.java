package io.flutter.view;

import android.content.Context;

/*
 * Stand-in for the Flutter engine's io.flutter.view.FlutterMain: the engine's one-time start-up.
 * Here there is no native library or Dart snapshot to load; it records that start-up ran, and an
 * engine created before it refuses to start.
 */
public class FlutterMain {

    private static Context applicationContext;

    public static void startInitialization(Context applicationContext) {
        FlutterMain.applicationContext = applicationContext.getApplicationContext();
    }

    public static void ensureInitializationComplete() {
        if (applicationContext == null) {
            throw new IllegalStateException("startInitialization must be called before the engine starts");
        }
    }
}
