/*
 * Delivers a typed result together with an Android Bundle of extra values.
 */
package router;

import android.os.Bundle;

public interface ResultCallback<T> {

    void onResult(T result, Bundle bundle);

}
