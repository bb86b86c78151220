/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): a plain FrameLayout that draws
 * no map. getMapAsync hands out its GoogleMap on the next turn of the main looper after onCreate.
 * Touches on the view act as the SDK's gestures: a tap goes to the marker, shape or base map under
 * it, a press held for the long-press time is a long click, and a drag scrolls the camera
 * (REASON_GESTURE, then idle when the finger lifts).
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMapOptions options;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private boolean created;
    private boolean destroyed;
    private float downX;
    private float downY;
    private long downTime;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (GoogleMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        options = null;
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        options = null;
    }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        this.options = options;
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        flush();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        waiting.clear();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        flush();
    }

    private void flush() {
        if (!created || destroyed || waiting.isEmpty()) return;
        main.post(() -> {
            if (destroyed) return;
            if (map == null) map = new GoogleMap(this, options);
            List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
            waiting.clear();
            for (OnMapReadyCallback c : ready) c.onMapReady(map);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > slop && map.getUiSettings().isScrollGesturesEnabled()) {
                    dragging = true;
                }
                if (dragging) {
                    map.changeCamera(CameraUpdateFactory.scrollBy(-dx, -dy).step.apply(map.getCameraPosition(),
                                    getWidth(), getHeight(), getResources().getDisplayMetrics().density),
                            GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                    downX = event.getX();
                    downY = event.getY();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.fireIdle();
                } else if (event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                    map.longPress(event.getX(), event.getY());
                } else {
                    map.tap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.fireIdle();
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
