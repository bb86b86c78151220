// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalbelio.hybrid.host.HybridHost;

/** A host that is neither Activity nor Fragment: starts from it when it is a Context. */
class HybridDefaultHost implements HybridHost {
    private final Object host;

    HybridDefaultHost(Object host) {
        this.host = host;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof Context) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Context) host).startActivity(intent);
        }
    }

    @Override
    public Object getHostObject() {
        return host;
    }
}
