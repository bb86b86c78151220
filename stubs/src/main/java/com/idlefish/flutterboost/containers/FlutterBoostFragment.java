package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for FlutterBoost's FlutterBoostFragment: a Flutter page inside a native screen, like
 * BoostFlutterActivity (the shared engine attached to the host activity while the view lives; the
 * page told to the Dart side from the arguments "url", "url_param" and "unique_id"). Back closes
 * the host, the page being the only one it shows.
 */
public class FlutterBoostFragment extends Fragment {

    private FlutterEngine engine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        engine = FlutterBoost.instance().getEngine();
        if (engine == null) {
            throw new IllegalStateException("FlutterBoost.setup has not run");
        }
        engine.getPlugins().attachToActivity(requireActivity());
        Bundle arguments = getArguments();
        Map<String, Object> route = new HashMap<>();
        route.put("pageName", arguments != null ? arguments.getString("url") : null);
        route.put("arguments", getUrlParams());
        route.put("uniqueId", arguments != null ? arguments.getString("unique_id") : null);
        new MethodChannel(engine.getDartExecutor(), FlutterBoost.CHANNEL).invokeMethod("pushRoute", route);
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        if (engine != null && engine.getPlugins().getActivity() == getActivity()) {
            engine.getPlugins().detachFromActivity();
        }
        super.onDestroyView();
    }

    public Map<String, Object> getUrlParams() {
        Bundle arguments = getArguments();
        return BoostFlutterActivity.urlParams(arguments != null ? arguments.getSerializable("url_param") : null);
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
