/*
 * Supplies a non-null root view for whatever object implements it.
 */
package view;

import android.view.View;

import androidx.annotation.NonNull;

public interface RootViewProvider {

    @NonNull
    View getRoot();
}
