/*
 * Task kind with a nested Initializer hook that takes an Android Context.
 */
package net.ellazo;

import android.content.Context;

public interface ContextTask extends Task {

    interface Initializer {
        void initialize(Context context);
    }
}
