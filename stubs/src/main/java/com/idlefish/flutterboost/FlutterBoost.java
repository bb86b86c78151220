package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for FlutterBoost's FlutterBoost: setup starts the one shared engine and keeps the
 * app's delegate; it follows the app's activities for currentActivity(). The Dart side pushes a
 * page with the method call "pushNativeRoute" or "pushFlutterRoute" on the channel
 * "flutter_boost" ({pageName, arguments, requestCode, uniqueId, opaque}); the delegate opens it.
 * A Flutter container tells the Dart side which page it shows with "pushRoute" on that channel.
 */
public class FlutterBoost {

    public static final String CHANNEL = "flutter_boost";

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterEngine engine;
    private FlutterBoostDelegate delegate;
    private final List<Activity> activities = new ArrayList<>();

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
        engine = new FlutterEngine(application);
        new MethodChannel(engine.getDartExecutor(), CHANNEL).setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                if (!"pushNativeRoute".equals(call.method) && !"pushFlutterRoute".equals(call.method)) {
                    result.notImplemented();
                    return;
                }
                Map<String, Object> arguments = call.argument("arguments");
                Integer requestCode = call.argument("requestCode");
                Boolean opaque = call.argument("opaque");
                FlutterBoostRouteOptions options = new FlutterBoostRouteOptions(
                        (String) call.argument("pageName"),
                        arguments != null ? arguments : new HashMap<String, Object>(),
                        requestCode != null ? requestCode : 0,
                        (String) call.argument("uniqueId"),
                        opaque == null || opaque);
                if ("pushNativeRoute".equals(call.method)) {
                    FlutterBoost.this.delegate.pushNativeRoute(options);
                } else {
                    FlutterBoost.this.delegate.pushFlutterRoute(options);
                }
                result.success(null);
            }
        });
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    /**
     * The activity last created or resumed that is not destroyed, else null.
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The engine setup started; null before setup.
     */
    public FlutterEngine getEngine() {
        return engine;
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }
}
