// Stand-in for HMS Scan Kit's HmsScan (not served by Maven Central): one code read by the scanner,
// its text and where it was seen in the preview.
package com.huawei.hms.ml.scan;

import android.graphics.Rect;

public class HmsScan {

    public final String originalValue;
    private final Rect borderRect;

    public HmsScan(String originalValue, Rect borderRect) {
        this.originalValue = originalValue;
        this.borderRect = borderRect;
    }

    public Rect getBorderRect() {
        return borderRect;
    }
}
