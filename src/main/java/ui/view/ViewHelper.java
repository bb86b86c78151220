/*
 * Static hooks for binding, starting, stopping and releasing a ViewController. Each body is empty,
 * so calling them has no effect.
 */
package ui.view;

import android.annotation.SuppressLint;
import android.view.View;

public final class ViewHelper {

    @SuppressLint("NewApi")
    public static void bindTo(ViewController controller, View view) {
    }

    @SuppressLint("NewApi")
    public static void start(ViewController controller) {
    }

    @SuppressLint("NewApi")
    public static void stop(ViewController controller) {
    }

    @SuppressLint("NewApi")
    public static void release(ViewController controller) {
    }
}
