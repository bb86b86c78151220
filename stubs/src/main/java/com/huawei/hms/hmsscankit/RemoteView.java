// Stand-in for HMS Scan Kit's RemoteView (not served by Maven Central), the camera preview that
// reads codes. No camera is driven here: the view stands for the device, and the codes a caller
// puts in front of it with read(...) (an error with fail(...)) are handed to the callbacks while
// the view is scanning, that is between onStart and onStop. switchLight toggles the torch state.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {

    private OnResultCallback resultCallback;
    private OnErrorCallback errorCallback;
    private boolean scanning;
    private boolean light;

    private RemoteView(Activity activity) {
        super(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
        scanning = true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        scanning = false;
    }

    public void onDestroy() {
        scanning = false;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnErrorCallback(OnErrorCallback callback) {
        errorCallback = callback;
    }

    public void switchLight() {
        light = !light;
    }

    public boolean getLightStatus() {
        return light;
    }

    /** Codes in front of the camera: handed to the result callback while scanning. */
    public void read(HmsScan... scans) {
        if (scanning && resultCallback != null) {
            resultCallback.onResult(scans);
        }
    }

    /** A scanner error, e.g. 1 when the camera may not be used. */
    public void fail(int errorCode) {
        if (errorCallback != null) {
            errorCallback.onError(errorCode);
        }
    }

    public static class Builder {
        private Activity activity;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            return this;
        }

        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity);
        }
    }
}
