package com.cytavel.fmap.gmap.api.utils;

import android.content.Context;
import android.location.Location;
import android.util.TypedValue;

import com.google.android.gms.maps.model.LatLng;

/**
 * 地图工具：两点距离、dp 转 px
 */
public class HBGMapUtils {

    /**
     * 两点之间的直线距离，单位米
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        float[] results = new float[1];
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
        return results[0];
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
