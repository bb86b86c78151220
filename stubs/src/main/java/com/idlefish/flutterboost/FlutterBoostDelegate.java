package com.idlefish.flutterboost;

/*
 * Stand-in for FlutterBoost's FlutterBoostDelegate (FlutterBoost is not served): the app opens
 * the pages the Dart side pushes, Flutter pages in a Flutter container, native pages its own way.
 */
public interface FlutterBoostDelegate {

    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
