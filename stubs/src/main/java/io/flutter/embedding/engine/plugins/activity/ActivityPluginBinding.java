package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/*
 * Stand-in for the Flutter engine's ActivityPluginBinding: the activity an engine is shown in.
 */
public interface ActivityPluginBinding {

    Activity getActivity();
}
