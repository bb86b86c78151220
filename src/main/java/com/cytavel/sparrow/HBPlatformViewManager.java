/*
 * Finds native view controller classes keyed by the value of their SparrowPlatformView annotation
 * and registers each key as a Flutter platform view type. The map is filled first from
 * HLPlatformServiceLoader and, only if that leaves it empty, by scanning classes through
 * FlutterServiceManager. registerWith then creates one factory per key. Each platform view Flutter
 * creates builds a fresh ViewController by reflection and forwards Flutter's view calls to it. The
 * map is static and shared, so every registerWith call reruns discovery into the same map.
 */
package com.cytavel.sparrow;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowPlatformView;
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager;

import ui.view.ViewController;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HBPlatformViewManager {

    /**
     * Entries persist across repeated registrations, and a later put under an existing key
     * replaces the class stored for it.
     */
    private static Map<String, Class<ViewController>> sourceMap = new HashMap<>();

    private static void initSourceMap() {
        long startInitTime = System.currentTimeMillis();
        Log.d("simply", "start init HBPlatformViewManager source map");
        // Any exception during either discovery step is printed and swallowed, keeping whatever
        // entries were added before it; registration then goes on with those.
        try {
            initSourceMapWithHLServiceLoader();
            //进一步优化把用免注册的方式加载
            if (sourceMap.isEmpty()) {
                // The class scan runs only when the map is still empty after the service loader
                // step.
                Iterator<Class<ViewController>> iterator = FlutterServiceManager.findServiceClasses("", ViewController.class);
                while (iterator.hasNext()) {
                    Class<ViewController> clazz = iterator.next();
                    // Classes without the annotation are skipped, because the annotation value is
                    // the key used as the view type.
                    if (clazz.isAnnotationPresent(SparrowPlatformView.class)) {
                        SparrowPlatformView controlInformation = clazz.getAnnotation(SparrowPlatformView.class);
                        String key = controlInformation.value();
                        sourceMap.put(key, clazz);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("simply", "finish init HBPlatformViewManager source map:" + (System.currentTimeMillis() - startInitTime));
    }

    /**
     * serviceLoader 加载任务
     */
    private static void initSourceMapWithHLServiceLoader() {
        // A null or empty result leaves the map unchanged, so initSourceMap falls back to the
        // class scan.
        Map<String, Class<ViewController>> serviceLoaderSource = new HLPlatformServiceLoader<ViewController>().getSourceWithHLServiceLoader(ViewController.class, SparrowPlatformView.class, "value");
        if (serviceLoaderSource == null || serviceLoaderSource.isEmpty()) {
            return;
        }
        sourceMap.putAll(serviceLoaderSource);
    }

    public static void registerWith(@NonNull PlatformViewRegistry registry) {
        // keySet is a live view of the HashMap, so keys added by initSourceMap on the next line
        // are still iterated.
        Set<String> viewKeys = sourceMap.keySet();
        initSourceMap();
        for (String key : viewKeys) {
            Class<ViewController> source = sourceMap.get(key);
            // Each factory decodes creation arguments with StandardMessageCodec, and the view type
            // string is the annotation key.
            registry.registerViewFactory(key, new HBPlatformViewFactory(source, new StandardMessageCodec()));
        }
    }


    private static class HBPlatformViewFactory extends PlatformViewFactory {
        private Class<ViewController> targetClass;

        HBPlatformViewFactory(Class<ViewController> targetClass, MessageCodec<Object> createArgsCodec) {
            super(createArgsCodec);
            this.targetClass = targetClass;
        }

        @NonNull
        @Override
        public PlatformView create(@Nullable Context context, int viewId, @Nullable Object args) {
            // A new HBPlatformView, and with it a new controller instance, is made for every view
            // id Flutter asks for.
            return new HBPlatformView(context, viewId, args, this.targetClass);
        }
    }

    private static class HBPlatformView implements PlatformView {

        private ViewController platformView = null;

        /**
         * newInstance needs an accessible no-argument constructor. If it fails, the error is
         * printed, platformView stays null, every later call does nothing, and getView returns
         * null.
         */
        HBPlatformView(Context context, int id, Object args, Class<ViewController> target) {
            try {
                platformView = target.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            if (platformView != null) {
                // The controller receives the context, view id and decoded creation args right
                // after construction, before getView can be called.
                platformView.dispatchEvent(context, id, args);
            }
        }


        @Override
        public View getView() {
            if (platformView != null) {
                return platformView.getView();
            }
            return null;
        }

        @Override
        public void dispose() {
            if (platformView != null) {
                platformView.onDestroy();
            }
        }

        @Override
        public void onFlutterViewAttached(@NonNull View flutterView) {
            if (platformView != null) {
                platformView.attachView(flutterView);
            }
        }

        @Override
        public void onFlutterViewDetached() {
            if (platformView != null) {
                platformView.onStart();
            }
        }

        @Override
        public void onInputConnectionLocked() {
            if (platformView != null) {
                platformView.onPause();
            }
        }

        @Override
        public void onInputConnectionUnlocked() {
            if (platformView != null) {
                platformView.onResume();
            }
        }
    }
}
