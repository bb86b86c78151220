package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.FlutterMain;

/*
 * Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine. No Dart program
 * runs here: the engine holds the two ends of its message pipe (getDartExecutor() for native code,
 * getDartSide() for whatever plays the Dart program, e.g. a test calling a channel the way Dart
 * would), its plugins and its platform-view registry. At start it adds the app's plugins by
 * calling io.flutter.plugins.GeneratedPluginRegistrant.registerWith(engine) when the app has one.
 */
public class FlutterEngine {

    private static final String TAG = "FlutterEngine";

    private final DartExecutor dartExecutor;
    private final DartExecutor dartSide;
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        FlutterMain.ensureInitializationComplete();
        DartExecutor[] ends = DartExecutor.pair();
        dartExecutor = ends[0];
        dartSide = ends[1];
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), dartExecutor, platformViewRegistry));
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no GeneratedPluginRegistrant: no plugin added");
        } catch (Exception e) {
            Log.e(TAG, "GeneratedPluginRegistrant failed", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public BinaryMessenger getDartSide() {
        return dartSide;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
