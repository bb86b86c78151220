/*
 * Scales marker bitmaps to a requested size, or to a size derived from screen density when no
 * positive size is given.
 */
package com.cytavel.fmap.gmap.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

public class HBGMapMarkerUtil {

    private static int getDensity(Context pContext) {
        DisplayMetrics dm2 = pContext.getResources().getDisplayMetrics();
        return dm2.densityDpi;
    }

    /**
     * 缩放bitmap
     */
    public static Bitmap zoomBitmap(Context pContext, Bitmap pBitmap, int pWidth, int pHeight) {
        int density = getDensity(pContext);
        int width = pBitmap.getWidth();
        int height = pBitmap.getHeight();
        // If either target is zero or negative: at 320 dpi a 90x60 bitmap becomes 60x40 (2/3), at
        // 640 dpi 120x80 (4/3), and any other density returns the original bitmap; integer
        // division truncates, so a width of 91 gives 60.
        if (pWidth <= 0 || pHeight <= 0) {
            if (density == 320)
            {
                pWidth = width * 2 / 3;
                pHeight = height * 2 / 3;
            } else if (density == 640) {
                pWidth = width * 4 / 3;
                pHeight = height * 4 / 3;
            } else {
                return pBitmap;
            }
        }
        // 计算缩放比例
        float scaleWidth = (pWidth * 1.0f) / width;
        float scaleHeight = (pHeight * 1.0f) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(pBitmap, 0, 0, width, height, matrix, true);
    }

}
