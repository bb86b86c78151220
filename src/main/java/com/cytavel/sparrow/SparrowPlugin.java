/*
 * Flutter plugin that bridges Dart calls to native actions. On engine attach it opens three method
 * channels that share one handler, plus an event channel. Through ServiceLocator it hands the main
 * channel to the network service and the event sink to the storage service. An invokeMethod call
 * carries a map with a method name and params, which ActionDispatcher runs with the current
 * context and activity, replying through a SparrowPluginCallback. Platform views are registered
 * when an activity attaches, using the plugin binding stored in onAttachedToEngine.
 */
package com.cytavel.sparrow;

import registry.ServiceLocator;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cytavel.sparrow_gateway.exceptions.SparrowException;
import com.cytavel.sparrow_gateway.props.CallbackStatus;
import com.cytavel.sparrow_gateway.props.FlutterResultCallback;

import sparrow.action.ActionDispatcher;
import util.CallbackUtils;
import util.MapUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.StreamHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Map;

/**
 * Android Sparrow 入口
 */
public class SparrowPlugin implements FlutterPlugin,
        MethodCallHandler, ActivityAware, StreamHandler {

    /**
     * Set on activity attach and cleared on detach, so actions dispatched while no activity is
     * attached receive nulls for both.
     */
    private Activity activity;
    private Context context;
    private FlutterPluginBinding flutterPluginBinding;
    private MethodChannel sparrowChannel;
    private MethodChannel backupChannel;
    private MethodChannel jsonChannel;
    private EventChannel eventChannel;


    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        context = binding.getActivity().getApplicationContext();
        activity = binding.getActivity();
        // Platform view discovery runs again on each activity attach, but not on reattach after a
        // configuration change.
        HBPlatformViewManager
                .registerWith(flutterPluginBinding.getPlatformViewRegistry());
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding;
        //sparrow 主通道
        sparrowChannel = new
                MethodChannel(flutterPluginBinding.getBinaryMessenger(), "__sparrow__");
        sparrowChannel.setMethodCallHandler(this);
        // Only the main channel is wrapped for the network service; the backup and JSON channels
        // just share this plugin's handler.
        ServiceLocator.getNetworkService().registerMethodChannel(new MethodChannelWrapper(sparrowChannel));
        backupChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "__sparrow_backup__");
        backupChannel.setMethodCallHandler(this);
        jsonChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "__sparrow_json__");
        jsonChannel.setMethodCallHandler(this);
        //sparrow 本地调用flutter
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_native_post");
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromActivity() {
        context = null;
        activity = null;
    }

    /**
     * Leaves activity and context in place during a configuration change;
     * onReattachedToActivityForConfigChanges replaces them with the new activity.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }


    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        context = binding.getActivity().getApplicationContext();
        activity = binding.getActivity();
    }


    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clearing the handlers stops further calls and stream events from reaching this instance
        // after the engine detaches.
        sparrowChannel.setMethodCallHandler(null);
        backupChannel.setMethodCallHandler(null);
        jsonChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, Result rawResult) {
        Log.d(Const.TAG, "onMethodCall: " + call.method + " : " + call.arguments);
        SparrowPluginCallback callback = new SparrowPluginCallback(rawResult);

        // Only invokeMethod is handled: any other method name gets notImplemented, and a non-map
        // argument is reported as FAILURE.
        if ("invokeMethod".equals(call.method)) {
            if (call.arguments instanceof Map) {
                Map arguments = (Map) call.arguments;
                // The arguments are expected to look like {method: name, params: {...}}, and both
                // values are read by key.
                String method = MapUtil.getString(arguments, Const.METHOD);
                Map params = MapUtil.getMap(arguments, Const.PARAMS);

                try {
                    ActionDispatcher.performAction(context, activity, method, params,
                            new FlutterResultCallback(callback));
                } catch (Exception exception) {
                    CallbackStatus status = CallbackStatus.FAILURE;
                    if (exception instanceof SparrowException) {
                        status = ((SparrowException) exception).getStatus();
                    }
                    CallbackUtils.reportStatus(callback, status);
                }
            } else {
                CallbackUtils.reportStatus(callback, CallbackStatus.FAILURE);
            }
        } else {
            rawResult.notImplemented();
        }
    }

    @Override
    public void onCancel(Object o) {
        // Clears the sink that onListen registered with the storage service.
        ServiceLocator.getStorageService().clearEventSink();
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        // Only a non-null sink is registered, wrapped in EventSinkWrapper before it is stored.
        if (eventSink != null) {
            ServiceLocator.getStorageService().registerEventSinker(new EventSinkWrapper(eventSink));
        }
    }
}
