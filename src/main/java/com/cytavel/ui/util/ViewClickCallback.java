package com.cytavel.ui.util;

import android.view.View;

/**
 * A click listener whose subclasses receive the click in onViewClick.
 */
public abstract class ViewClickCallback implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
