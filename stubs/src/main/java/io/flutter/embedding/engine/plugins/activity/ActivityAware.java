package io.flutter.embedding.engine.plugins.activity;

/*
 * Stand-in for the Flutter engine's ActivityAware: a plugin told when its engine is shown in an
 * activity and when it leaves it.
 */
public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
