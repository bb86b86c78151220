/*
 * Contract for an object that owns a View, receives start, resume, pause and destroy lifecycle
 * calls, and accepts typed events with arbitrary data.
 */
package ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

public interface ViewController {

    @SuppressLint("NewApi")
    void attachView(View view);

    @SuppressLint("NewApi")
    void onStart();

    @SuppressLint("NewApi")
    void onResume();

    @SuppressLint("NewApi")
    void onPause();

    void onDestroy();

    View getView();

    void dispatchEvent(Context context, int eventType, Object eventData);
}
