// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;

import com.dalbelio.hybrid.host.HybridHost;

class HybridActivityHost implements HybridHost {
    private final Activity activity;

    HybridActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Object getHostObject() {
        return activity;
    }
}
