package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for FlutterBoost's BoostFlutterActivity: the screen a Flutter page shows in. It shows
 * the shared engine (FlutterBoost.setup must have run): while it lives the engine's plugins are
 * attached to it, and it tells the Dart side its page ("pushRoute" on the "flutter_boost" channel
 * with pageName from the extra "url", arguments from getUrlParams() and the extra "unique_id").
 * The Dart page itself is not drawn here; a plain FrameLayout stands where the Flutter view is.
 */
public class BoostFlutterActivity extends ComponentActivity {

    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = FlutterBoost.instance().getEngine();
        if (engine == null) {
            throw new IllegalStateException("FlutterBoost.setup has not run");
        }
        setContentView(new FrameLayout(this));
        engine.getPlugins().attachToActivity(this);
        Map<String, Object> route = new HashMap<>();
        route.put("pageName", getIntent().getStringExtra("url"));
        route.put("arguments", getUrlParams());
        route.put("uniqueId", getIntent().getStringExtra("unique_id"));
        new MethodChannel(engine.getDartExecutor(), FlutterBoost.CHANNEL).invokeMethod("pushRoute", route);
    }

    @Override
    protected void onDestroy() {
        if (engine != null && engine.getPlugins().getActivity() == this) {
            engine.getPlugins().detachFromActivity();
        }
        super.onDestroy();
    }

    /**
     * The page's arguments: the extra "url_param", a map or a SerializableMap; empty without one.
     */
    public Map<String, Object> getUrlParams() {
        return urlParams(getIntent().getSerializableExtra("url_param"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> urlParams(Object extra) {
        if (extra instanceof SerializableMap && ((SerializableMap) extra).getMap() != null) {
            return ((SerializableMap) extra).getMap();
        }
        if (extra instanceof Map) {
            return (Map<String, Object>) extra;
        }
        return new HashMap<>();
    }

    /**
     * A page's arguments as one Serializable extra.
     */
    public static class SerializableMap implements Serializable {
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }
}
